/*
 * Base class for the app's Robolectric tests. Before each test it clears the app's static
 * singletons and makes every media clip one second long. setNetwork fakes the connection, and
 * startApp runs SplashActivity until it launches MainActivity, which it keeps in main. view, click
 * and content all read main, so startApp must run before them.
 */
package com.calrolin.sequency;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calrolin.sequency.activities.MainActivity;
import com.calrolin.sequency.activities.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app from SplashActivity as Android would, and gives the tests its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Set by startApp; null until it has run.
	 */
	protected MainActivity main;

	@Before
	public void resetApp() throws Exception {
		// The app's singletons outlive an activity; every test starts a new app without them.
		clear(FragmentsManager.class, "instance");
		clear(AudioManager.class, "instance");
		clear(FacebookManager.class, "instance");
		clear(SettingsManager.class, "settings");
		// This flag is a plain static field, so it is reset directly rather than through clear.
		ArenaManager.interstitialOpen = false;
		// The device's media player: every clip is known, one second long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Nulls a static field through reflection, so private fields can be cleared too. A wrong field
	 * name throws NoSuchFieldException and fails the setup.
	 */
	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Mobile and Wi-Fi both get the same state, so the app sees the same answer whichever network
	 * type it queries.
	 */
	protected static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
		}
	}

	/** Runs the splash with or without network and opens the main screen that it starts. */
	protected MainActivity startApp(boolean online) {
		setNetwork(online);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Advances one simulated second at a time for at most 30 s, and stops as soon as the
		// splash has started an activity.
		for (int second = 0; second < 30 && next == null; second++) {
			idleFor(1000);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash starts the main screen", next);
		// MainActivity is built from the splash's own intent, so any extras the splash puts in it
		// arrive.
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		// Idling after the click runs the work the click handler posted before the next assertion.
		idle();
	}

	protected Fragment content() {
		// Returns whatever FragmentsManager currently holds as the content fragment.
		return FragmentsManager.getInstance(main).getContentFragment();
	}
}
