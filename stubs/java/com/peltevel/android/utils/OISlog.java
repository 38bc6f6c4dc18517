// Stand-in for the OIS ad SDK's logger: logs through android.util.Log. Not the SDK itself.
package com.peltevel.android.utils;

import android.util.Log;

public class OISlog {

	public static void i(String message) {
		Log.i("OIS", message);
	}

	public static void d(String message) {
		Log.d("OIS", message);
	}
}
