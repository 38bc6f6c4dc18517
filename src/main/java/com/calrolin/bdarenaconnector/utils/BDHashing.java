/*
 * Builds time-stamped request signatures from a BDParams map. Each method reads its values by key,
 * takes the current Unix time in seconds, and mixes numeric fields with that time into a
 * carriage-return-separated key. It returns "timestamp:" followed by the MD5 of the key's Base64
 * form. The casts throw ClassCastException if a value is stored under another type, and a missing
 * numeric value throws NullPointerException when unboxed.
 */
package com.calrolin.bdarenaconnector.utils;

public class BDHashing {

	public static String hashForReportAchievement(BDParams params) {

		Integer auid = (Integer)params.get("auid");
		Integer achievementID = (Integer)params.get("achievementId");
		Float percentComplete = (Float)params.get("percentComplete");
		long timestamp = System.currentTimeMillis() / 1000;
		String accessToken = (String)params.get("accessToken");
		String appKey = (String)params.get("appKey");

		String tmpKey = appKey + accessToken;
		String tmpKeyHash = BDUtils.md5(BDBase64.encodeBytes(tmpKey.getBytes()));

		// The middle field with timestamp 1000, auid 2, achievementId 3 and percentComplete 50.7
		// is 1000 - (6 - 50 + 100) = 944, because the float is truncated to 50.
		String key = timestamp + "\r" + (timestamp-(auid*achievementID - percentComplete.intValue() + 100)) + "\r" + tmpKeyHash;
		String hash = timestamp + ":" + BDUtils.md5(BDBase64.encodeBytes(key.getBytes()));
		return hash;
	}

	public static String hashForPostScore(BDParams params) {

		Integer auid = (Integer)params.get("auid");
		Integer leaderboardID = (Integer)params.get("leaderboardId");
		Integer score = (Integer)params.get("score");
		long timestamp = System.currentTimeMillis() / 1000;
		String accessToken = (String)params.get("accessToken");
		String appKey = (String)params.get("appKey");

		// Unlike the achievement hash, the token comes before the app key here.
		String tmpKey = accessToken + appKey;
		String tmpKeyHash = BDUtils.md5(BDBase64.encodeBytes(tmpKey.getBytes()));

		String key = timestamp + "\r" + (timestamp+(auid*leaderboardID + score + 100)) + "\r" + tmpKeyHash;
		String hash = timestamp + ":" + BDUtils.md5(BDBase64.encodeBytes(key.getBytes()));
		return hash;
	}

	public static String hashForResetPassword(BDParams params) {

		String email = (String)params.get("email");
		String auid = (String)params.get("auid");
		String accessToken = (String)params.get("accessToken");
		String udid = (String)params.get("udid");
		long timestamp = System.currentTimeMillis() / 1000;

		// An empty udid throws StringIndexOutOfBoundsException here, and a non-numeric auid throws
		// NumberFormatException below.
		int udidFirstCharASCII = (int)udid.charAt(0);
		// Unlike the other methods, this strips CR and LF from the Base64 output before hashing.
		String encoded = BDBase64.encodeBytes((email + accessToken).getBytes()).replace("\r", "").replace("\n", "");
		String key = timestamp + "\r" + (timestamp-(Integer.valueOf(auid)*udidFirstCharASCII + 100)) + "\r" + BDUtils.md5(encoded);
		encoded = BDBase64.encodeBytes(key.getBytes()).replace("\r", "").replace("\n", "");
		String hash = timestamp + ":" + BDUtils.md5(encoded);
		return hash;
	}
}
