package com.calrolin.sequency;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolin.sequency.activities.MainActivity;
import com.calrolin.sequency.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would: SplashActivity first, the main looper run
 * through the splash, the sign-in and the ad clip, then the MainActivity intent that the splash
 * sends. Prints what the home screen shows. Run it with: mvn -B -ntp test -Dtest=SequencyStart
 */
@RunWith(RobolectricTestRunner.class)
public class SequencyStart {

	@Test
	public void start() {
		// The device's media player: every clip is known, one second long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Splash shows: " + texts(splash.getWindow().getDecorView()));
		Intent next = null;
		for (int second = 0; second < 30 && next == null; second++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("The splash never started the main screen");
		}

		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(getMainLooper()).idle();
		System.out.println("Home screen shows: " + texts(main.findViewById(R.id.content_fragment)));
		System.out.println("Background music playing: "
				+ AudioManager.getInstance(main).getMediaPlayer().isPlaying());
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "] ";
		}
		StringBuilder shown = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return shown.toString();
	}
}
