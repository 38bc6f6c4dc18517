/*
 * Checks NetManager.isDeviceConnected against each mix of mobile and Wi-Fi states, set on
 * Robolectric's shadow ConnectivityManager. A null state means the device reports no info for that
 * network. The last case shows that having no info for either network counts as connected.
 */
package com.calrolin.utils;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrolin.sequency.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetManagerTest extends AppTestBase {

	/**
	 * Builds a NetworkInfo whose detailed state and connected flag both follow up, or returns none
	 * when up is null.
	 */
	private static NetworkInfo info(Boolean up, int type) {
		return up == null ? null : ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
	}

	// null: the device reports no info for that network.
	private static boolean connected(Boolean mobile, Boolean wifi) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(TYPE_MOBILE, info(mobile, TYPE_MOBILE));
		shadowOf(cm).setNetworkInfo(TYPE_WIFI, info(wifi, TYPE_WIFI));
		return NetManager.isDeviceConnected(app);
	}

	@Test
	public void connectedWhenEitherNetworkIs() {
		assertTrue(connected(true, false));
		assertTrue(connected(false, true));
		assertFalse(connected(false, false));
		// With one network missing, the result follows the other network alone.
		assertTrue(connected(null, true));
		assertFalse(connected(null, false));
		assertFalse(connected(false, null));
		assertTrue(connected(null, null));
	}
}
