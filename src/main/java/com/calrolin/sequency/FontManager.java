/*
 * Loads a Typeface from the assets for a family and a style code. Each style code in a family
 * currently loads the same font file, and an unknown code returns null. Every call creates a new
 * Typeface from the asset.
 */
package com.calrolin.sequency;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

	// TYPEFACE CODES
	public static final String TYPEFACE_REGULAR = "REGULAR";
	public static final String TYPEFACE_LIGHT = "LIGHT";
	public static final String TYPEFACE_CONDENSED = "CONDENSED";

	// METHODS
	public static Typeface getSquareFont(Context context, String typefaceCode) {
		Typeface typeface = null;
		// A null typefaceCode throws NullPointerException here.
		if(typefaceCode.equals(TYPEFACE_REGULAR))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
		else if(typefaceCode.equals(TYPEFACE_LIGHT))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
		else if(typefaceCode.equals(TYPEFACE_CONDENSED))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/square.ttf");
		return typeface;
	}

	public static Typeface getRobotoFont(Context context, String typefaceCode) {
		Typeface typeface = null;
		if(typefaceCode.equals(TYPEFACE_REGULAR))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
		else if(typefaceCode.equals(TYPEFACE_LIGHT))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
		else if(typefaceCode.equals(TYPEFACE_CONDENSED))
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
		return typeface;
	}

}
