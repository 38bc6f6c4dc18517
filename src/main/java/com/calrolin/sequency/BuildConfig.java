package com.calrolin.sequency;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
