/*
 * Checks the splash timing. For the first 2 s nothing happens. Online, an ad clip then shows for
 * about 3 s before MainActivity starts; offline, MainActivity starts at once. In both cases the
 * splash finishes and the clip container ends hidden and empty.
 */
package com.calrolin.sequency.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends AppTestBase {

	private SplashActivity splash;
	private RelativeLayout clip;

	/**
	 * Returns at exactly 2000 ms. The check at 1900 ms shows that the clip is still hidden and
	 * nothing has started.
	 */
	private ShadowActivity start(boolean online) {
		setNetwork(online);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		clip = splash.findViewById(R.id.clip_container);
		assertEquals("Sequency", ((TextView) splash.findViewById(R.id.app_name_tv)).getText().toString());
		// Nothing happens before the 2 s of the splash.
		idleFor(1900);
		assertEquals(View.INVISIBLE, clip.getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());
		idleFor(100);
		return shadowOf(splash);
	}

	private void assertMainStarted(ShadowActivity shadow) {
		// getNextStartedActivity consumes the recorded intent, so each shadow can be checked this
		// way only once.
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(View.INVISIBLE, clip.getVisibility());
	}

	@Test
	public void onlinePlaysTheAdClipThenOpensTheMainScreen() {
		ShadowActivity shadow = start(true);
		assertEquals(View.VISIBLE, clip.getVisibility());
		assertEquals("AD", ((TextView) clip.getChildAt(0)).getText().toString());
		// At 2800 ms into the clip nothing has started, and by 3100 ms the main screen has, so the
		// switch falls between the two.
		idleFor(2800);
		assertNull(shadow.getNextStartedActivity());
		idleFor(300);
		assertMainStarted(shadow);
		// The clip view is removed as well as hidden.
		assertEquals(0, clip.getChildCount());
	}

	@Test
	public void offlineOpensTheMainScreenWithoutClip() {
		ShadowActivity shadow = start(false);
		assertMainStarted(shadow);
		assertEquals(0, clip.getChildCount());
	}
}
