/*
 * A static wrapper around the private SharedPreferences file "settings". init must run before any
 * getter or setter, or the null field throws NullPointerException. Getters supply a default per
 * key, and each setter commits its single change synchronously.
 */
package com.calrolin.sequency;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

	// FIELDS
	private static SharedPreferences settings = null;


	// SAVING KEYS
	public static final String MUSIC = "music";
	public static final String SOUNDS = "sounds";
	public static final String NOTES_ON_TILES = "notes_on_tiles";
	public static final String MODE = "mode";
	public static final String DIFFICULTY = "difficulty";

	public static final String COUNT_GAMES_PLAYED = "games_played";
	public static final String COUNT_PERFECTS = "perfects";
	public static final String MODE_CLASSIC_PLAYED = "classic_mode_played";
	public static final String MODE_SURVIVAL_PLAYED = "survival_mode_played";

	public static final String COUNT_HITS_BLUE = "hits_blue";
	public static final String COUNT_HITS_GREEN = "hits_green";
	public static final String COUNT_HITS_ORANGE = "hits_orange";
	public static final String COUNT_HITS_PURPLE = "hits_purple";


	// METHODS
	public static void init(Context context) {
		if(settings == null) {
			// Mode 0 is MODE_PRIVATE, and only the first context passed is used.
			settings = context.getSharedPreferences("settings", 0);
		}
	}

	public static String getStringProperty(String key) {
		String value;
		// MODE defaults to "classic", DIFFICULTY to "easy", and any other key to an empty string.
		if(key.equals(MODE))
			value = settings.getString(key, "classic");
		else if(key.equals(DIFFICULTY))
			value = settings.getString(key, "easy");
		else
			value = settings.getString(key, "");
		return value;
	}

	public static void setStringProperty(String key, String value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes to disk before returning, and its success flag is ignored.
		editor.commit();
	}

	public static int getIntProperty(String key) {
		// Counters and any unset int start at 0.
		return settings.getInt(key, 0);
	}

	public static void setIntProperty(String key, int value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static boolean getBooleanProperty(String key) {
		boolean value;
		// Only these three keys default to false; all others, including MUSIC and SOUNDS, default
		// to true.
		if(key.equals(SettingsManager.MODE_CLASSIC_PLAYED) || key.equals(SettingsManager.MODE_SURVIVAL_PLAYED) || key.equals(SettingsManager.NOTES_ON_TILES))
			value = settings.getBoolean(key, false);
		else
			value = settings.getBoolean(key, true);
		return value;
	}

	public static void setBooleanProperty(String key, boolean value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

}
