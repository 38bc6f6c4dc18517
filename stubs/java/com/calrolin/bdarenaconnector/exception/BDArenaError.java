// Stand-in for the BD Arena service library (in-memory, no server): an error answered to observers, with its code.
package com.calrolin.bdarenaconnector.exception;

public class BDArenaError {

	private final int code;

	public BDArenaError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
