package com.calrolin.bdarenaconnector.utils;

import java.util.Base64;

public class BDBase64 {

	/**
	 * Standard Base64 of the bytes, on one line.
	 */
	public static String encodeBytes(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
