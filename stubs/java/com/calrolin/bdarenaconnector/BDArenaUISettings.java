// Stand-in for the BD Arena service library (in-memory, no server): the sign-in console's look, set before it opens.
package com.calrolin.bdarenaconnector;

import android.graphics.Typeface;

public class BDArenaUISettings {

	private static boolean showMeSection;
	private static int baseColorResource, backgroundResource, buttonColorResource;
	private static Typeface normalTypeface, boldTypeface;

	public static void setShowMeSection(boolean value) { showMeSection = value; }
	public static void setBaseColorResource(int value) { baseColorResource = value; }
	public static void setBackgroundResource(int value) { backgroundResource = value; }
	public static void setButtonColorResource(int value) { buttonColorResource = value; }
	public static void setNormalTypeface(Typeface value) { normalTypeface = value; }
	public static void setBoldTypeface(Typeface value) { boldTypeface = value; }

	public static boolean getShowMeSection() { return showMeSection; }
	public static int getBaseColorResource() { return baseColorResource; }
	public static int getBackgroundResource() { return backgroundResource; }
	public static int getButtonColorResource() { return buttonColorResource; }
	public static Typeface getNormalTypeface() { return normalTypeface; }
	public static Typeface getBoldTypeface() { return boldTypeface; }
}
