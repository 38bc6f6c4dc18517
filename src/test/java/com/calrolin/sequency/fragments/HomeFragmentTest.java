/*
 * Drives the app's home menu through the shared test base and checks where each control leads.
 * Each menu button must swap in its screen, and back must restore the home screen. Settings and
 * credits open as tagged dialog fragments instead. Music follows the activity's pause and resume
 * and the stored music setting. Arena screens open only when the connector is signed in and the
 * device has a network. The profile console's login, registration and logout change the nickname
 * shown on the home screen.
 */
package com.calrolin.sequency.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

	/**
	 * Sends back to the activity itself, so on the home screen the activity's own back handling
	 * runs.
	 */
	private void back() {
		main.onBackPressed();
		// The screen flip ends: the old screen is gone.
		idleFor(1000);
	}

	@Test
	public void menuOpensItsScreensAndBackComesHome() {
		startApp(true);
		assertTrue(AudioManager.getInstance(main).getMediaPlayer().isPlaying());
		// The two arrays are paired by index: buttons[i] must open screens[i], so a new menu entry
		// needs its button and its fragment class at the same position.
		int[] buttons = { R.id.new_game_btn, R.id.leaderboards_btn, R.id.achievements_btn };
		Class<?>[] screens = { GameSettingsFragment.class, LeaderboardsFragment.class, AchievementsFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			// Compares exact classes, so a subclass of the expected fragment would fail here.
			assertEquals(screens[i], content().getClass());
			back();
			assertTrue(content() instanceof HomeFragment);
		}
		// Settings and credits don't replace the content; they are only found as dialog fragments
		// under their tags.
		click(R.id.settings_btn);
		assertNotNull(main.getFragmentManager().findFragmentByTag("SETTINGS_DIALOG"));
		click(R.id.credits_btn);
		assertNotNull(main.getFragmentManager().findFragmentByTag("CREDITS_DIALOG"));
		// Back from the home screen moves the task to the background, as the shadow's record of
		// moveTaskToBack shows, and leaves the activity unfinished.
		back();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void arenaScreensNeedArenaAndNetwork() {
		String offline = RuntimeEnvironment.getApplication().getString(R.string.alert_arena_offline_generic);
		startApp(false);
		setNetwork(true);
		click(R.id.leaderboards_btn);
		// The network is on, yet the leaderboards stay closed, because the connector has not
		// signed in after startApp(false); the home screen shows the offline toast instead.
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		// The arena signs in once the network is back; the device then loses it.
		BDArenaConnector.getInstance().requestAuth();
		// The stub connector sets its online flag in a task posted to the main looper, so the
		// looper must run before the network is dropped.
		idle();
		setNetwork(false);
		// Cleared so that the next assertion can't pass on the toast left from the leaderboards
		// attempt.
		ShadowToast.reset();
		click(R.id.achievements_btn);
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		// The connector is signed in here, so the refusal comes from the device network alone.
		assertTrue(content() instanceof HomeFragment);
		setNetwork(true);
		click(R.id.achievements_btn);
		assertTrue(content() instanceof AchievementsFragment);
	}

	@Test
	public void musicPausesAndResumesWithTheActivity() {
		startApp(true);
		// Instrumentation pauses and resumes the running activity in place rather than recreating
		// it.
		Instrumentation lifecycle = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		lifecycle.callActivityOnPause(main);
		assertFalse(AudioManager.getInstance(main).getMediaPlayer().isPlaying());
		lifecycle.callActivityOnResume(main);
		assertTrue(AudioManager.getInstance(main).getMediaPlayer().isPlaying());
	}

	@Test
	public void noMusicWhenTheSettingIsOff() {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the music switch is stored
		// before the app starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("music", false).commit();
		startApp(true);
		assertFalse(AudioManager.getInstance(main).getMediaPlayer().isPlaying());
	}

	/**
	 * Opens the profile console and walks the form's direct children in order: each EditText
	 * receives the nickname, and a Button whose text equals button is clicked. The field must come
	 * before that button, or the click happens with the old text. idle then lets the connector's
	 * posted answers reach its observers.
	 */
	private void console(String nickname, String button) {
		click(R.id.profile_container);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < form.getChildCount(); i++) {
			View v = form.getChildAt(i);
			if (v instanceof EditText)
				((EditText) v).setText(nickname);
			else if (v instanceof Button && ((Button) v).getText().toString().equals(button))
				v.performClick();
		}
		idle();
	}

	@Test
	public void profileConsoleRegistersLogsInAndOut() {
		startApp(true);
		TextView profile = view(R.id.profile_tv);
		// The guest is the local player, so logout fails and shows the logout error toast; an
		// empty nickname then fails login the same way.
		console("", "Logout");
		assertEquals(main.getString(R.string.alert_error_logout), ShadowToast.getTextOfLatestToast());
		console("", "Login");
		assertEquals(main.getString(R.string.alert_error_login), ShadowToast.getTextOfLatestToast());
		// A first login with a nickname the connector has not seen registers a new player and
		// shows it; that player gets auid 2, because the guest holds 1.
		console("Ann", "Login");
		assertEquals("Ann", profile.getText().toString());
		console("", "Logout");
		assertEquals(main.getString(R.string.menu_item_profile), profile.getText().toString());
		// Ann is known now, so this logs in the same player with auid 2, which keeps the
		// achievements reported for her earlier.
		console("Ann", "Login");
		assertEquals("Ann", profile.getText().toString());
		// A new home screen shows the registered nickname; Ann's only achievement is 76.
		click(R.id.achievements_btn);
		// The grid's first item is the lowest achievement id, since the stub connector loads
		// achievements from a map ordered by id.
		assertEquals("Achievement 76", ((BDArenaAchievementData) ((GridView) view(R.id.grid)).getAdapter().getItem(0)).getAchievementTitle());
		back();
		assertEquals("Ann", ((TextView) view(R.id.profile_tv)).getText().toString());
	}
}
