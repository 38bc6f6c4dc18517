/*
 * Checks the three signatures made by BDHashing. Each has the form "seconds:hex", where hex is the
 * MD5 of the Base64 of three parts joined by "\r": the time, the time shifted by a value from the
 * params, and an inner hash of two joined strings. The test rebuilds each expected value from the
 * same params.
 */
package com.calrolin.bdarenaconnector.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.sequency.AppTestBase;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Base64;

public class BDHashingTest extends AppTestBase {

	// MD5 hex of the Base64 of the text.
	private static String md5Of64(String text) throws Exception {
		// The text is Base64-encoded before it is hashed. Each digest byte is written as two hex
		// digits, so the result is always 32 characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest(Base64.getEncoder().encode(text.getBytes()));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static long time(String hash) {
		// The part before the first colon is the signing time in seconds. It may differ from now
		// by up to 2 s, so a second boundary crossed during the call does not fail the test.
		long t = Long.parseLong(hash.substring(0, hash.indexOf(':')));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - t) <= 2);
		return t;
	}

	@Test
	public void signaturesFollowTheirFormulas() throws Exception {
		BDParams p = new BDParams();
		p.put("auid", 7);
		p.put("achievementId", 77);
		p.put("percentComplete", 50.9f);
		p.put("accessToken", "token");
		p.put("appKey", "sequency-app-key");
		String hash = BDHashing.hashForReportAchievement(p);
		long t = time(hash);
		// The expected offset is 7 * 77 - 50 + 100 = 589, subtracted from the time; it uses 50 for
		// the 50.9f percent, and the inner hash joins the app key before the token.
		assertEquals(t + ":" + md5Of64(t + "\r" + (t - (7 * 77 - 50 + 100)) + "\r" + md5Of64("sequency-app-keytoken")), hash);

		p.put("leaderboardId", 56);
		p.put("score", 104);
		hash = BDHashing.hashForPostScore(p);
		t = time(hash);
		// For the posted score the offset is 7 * 56 + 104 + 100 = 596, added to the time. The
		// inner hash joins the token before the app key, the reverse of the achievement case.
		assertEquals(t + ":" + md5Of64(t + "\r" + (t + (7 * 56 + 104 + 100)) + "\r" + md5Of64("tokensequency-app-key")), hash);

		// auid is now a String, so the reset password signature must accept it in that form. The
		// expected offset is 7 * 65 + 100 = 555, subtracted from the time.
		p.put("auid", "7");
		p.put("email", "ann@example.com");
		p.put("udid", "A1b2");
		hash = BDHashing.hashForResetPassword(p);
		t = time(hash);
		assertEquals(t + ":" + md5Of64(t + "\r" + (t - (7 * 65 + 100)) + "\r" + md5Of64("ann@example.comtoken")), hash);
	}
}
