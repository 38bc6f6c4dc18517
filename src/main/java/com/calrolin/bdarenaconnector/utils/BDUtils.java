package com.calrolin.bdarenaconnector.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class BDUtils {

	/**
	 * Lowercase hex MD5 digest of the string's bytes, 32 characters long.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
