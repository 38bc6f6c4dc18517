/*
 * Holds fixed leaderboard and error codes and a global interstitial flag, and maps a game mode
 * name to its leaderboard ID. The mode is matched against localized resource strings, so the
 * result follows the device's language resources.
 */
package com.calrolin.sequency;

import android.content.Context;

public class ArenaManager {

	// =================================================================
	// LEADERBOARD IDs

	public static final int LEADERBOARD_ID_CLASSIC = 56;
	public static final int LEADERBOARD_ID_REVERSE = 57;
	public static final int LEADERBOARD_ID_SURVIVAL = 58;

	// =================================================================
	// ERROR CODES

	public static final int ERROR_PLAYER_NOT_FOUND = 401;

	// =================================================================
	// STATES

	public static boolean interstitialOpen = false;

	// =================================================================
	// GET ALL LEADERBOARD IDs

	public final static int[] getAllLeaderboardsIds(Context context) {
		// Reads the IDs from a resource array, which is separate from the constants above.
		return context.getResources().getIntArray(R.array.leaderboards_ids);
	}

	// =================================================================
	// GET LEADERBOARD ID

	public static int getLeaderboardId(Context context, String mode, String difficulty) {
		// Stays 0 when the mode matches none of the three resource strings.
		int id = 0;
		// A null mode throws NullPointerException here.
		if (mode.equals(context.getResources().getString(R.string.mode_classic)))
			id = LEADERBOARD_ID_CLASSIC;
		else if (mode.equals(context.getResources().getString(R.string.mode_reverse)))
			id = LEADERBOARD_ID_REVERSE;
		else if (mode.equals(context.getResources().getString(R.string.mode_survival)))
			id = LEADERBOARD_ID_SURVIVAL;
		return id;
	}

}
