/*
 * Runs the game after the splash screen. On creation it keeps the screen on, initializes settings
 * and the image loader, toggles background music and installs the home fragment with no animation.
 * onPause and onResume toggle the music off and back on, and they share the audio manager's
 * background-paused flag so that music restarts only if onPause stopped it. Back presses are
 * routed by the current content fragment: an open interstitial is closed and the game is left, the
 * home screen sends the task to the background, and any other screen tries history first and falls
 * back to home.
 */
package com.calrolin.sequency.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FragmentsManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;
import com.calrolin.sequency.config.AnimConfig;
import com.calrolin.sequency.fragments.GameFragment;
import com.calrolin.sequency.fragments.HomeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// SETTINGS MANAGER INITIALIZATION
		SettingsManager.init(this);

		// IMAGE LOADER INITIALIZATION
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// START BACKGROUND MUSIC
		try {
			// Any exception thrown while toggling is caught and dropped, so onCreate still reaches
			// the home fragment below.
			AudioManager.getInstance(this).toggleMusic();
		} catch (Exception e) {
			e.getMessage();
		}

		FragmentsManager.getInstance(this).setContentFragment(
				new HomeFragment(), false, AnimConfig.TRANSACTION_NO_ANIM);
	}

	/*
	 * Called when system is going in background.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// STOP BACKGROUND MUSIC
		if (SettingsManager.getBooleanProperty(SettingsManager.MUSIC)
				&& AudioManager.getInstance(this).getMediaPlayer().isPlaying()) {
			// Music is toggled only when the setting is on and the player is actually playing, so
			// a track that is already silent is not switched on by mistake; the flag records that
			// this pause did the stopping.
			try {
				AudioManager.getInstance(this).toggleMusic();
				AudioManager.getInstance(this).setBackgroundPaused(true);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/*
	 * Called when system is foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// RESUME BACKGROUND MUSIC
		if (SettingsManager.getBooleanProperty(SettingsManager.MUSIC)
				&& AudioManager.getInstance(this).isBackgroundPaused()) {
			// Resumes only when the flag shows onPause stopped the music; clearing the flag stops
			// a second onResume from toggling the music off again.
			try {
				AudioManager.getInstance(this).toggleMusic();
				AudioManager.getInstance(this).setBackgroundPaused(false);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/*
	 * Manage Back button behavior.
	 */
	@Override
	public void onBackPressed() {
		// While the flag is set, the current content fragment must be a GameFragment for these
		// casts to hold; the ad is closed before the game fragment is left.
		if (ArenaManager.interstitialOpen) {
			((GameFragment) FragmentsManager.getInstance(this)
					.getContentFragment()).closeAD();
			((GameFragment) FragmentsManager.getInstance(this)
					.getContentFragment()).leaveGameFragment();
		} else {
			if (FragmentsManager.getInstance(this).getContentFragment() instanceof HomeFragment) {
				// From home, back sends the whole task to the background instead of finishing this
				// activity.
				moveTaskToBack(true);
			} else if (!FragmentsManager.getInstance(this).goBack()) { // TRY TO GO BACK
																	// IN HISTORY
				FragmentsManager.getInstance(this)
						.setContentFragment(new HomeFragment(), true, AnimConfig.TRANSACTION_FLIP_OUT);
				// goBack returning false means there was no history to return to, so home is
				// installed with the flip-out animation and the tap sound plays.
				AudioManager.getInstance(this).playSound(
						AudioManager.SOUND_BUTTON_TAP);
			}
		}
	}
}
