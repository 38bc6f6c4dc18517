/*
 * Tests the results screen after real games. It checks the stats shown, the scores posted to the
 * arena, the saving dialog and the screenshot, and sharing through a send intent restricted to one
 * package. It also checks that the left and right buttons lead home or to a new game in the same
 * mode. play answers some sequences correctly, then lets timeouts run until the results appear,
 * closing any ad on the way.
 */
package com.calrolin.sequency.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.FacebookManager;
import com.calrolin.sequency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class GameResultsFragmentTest extends AppTestBase {

	/**
	 * Indexed by the box tag value, as in the game tests.
	 */
	private static final int[] COLORS = { R.id.blue_btn, R.id.purple_btn, R.id.green_btn, R.id.orange_btn };

	// The given sequences answered right before any timer tick, then timeouts up to the results.
	private void play(int answered) {
		GameFragment game = (GameFragment) content();
		View timer = view(R.id.timer_tv);
		for (int sequence = 1; sequence <= answered; sequence++) {
			// Until that sequence's countdown is on the timer.
			for (int task = 0; task < 5000 && (game.sequencesPlayed < sequence || timer.getAnimation() == null
					|| timer.getAnimation().getDuration() != game.sequenceTime); task++)
				shadowOf(getMainLooper()).runOneTask();
			// Presses every box of the current sequence in the order shown, using each box's
			// colour tag.
			for (int i = 0; i < game.sequenceNumBoxes; i++)
				view(COLORS[(Integer) game.sequencerBoxFlippersList.get(i).getTag()]).performClick();
		}
		// The remaining sequences time out.
		toResults();
		// Lets the work posted by the new results screen run before its fields are read.
		idleFor(1000);
	}

	// Timeouts up to the results, closing the ad; the results screen has just been created.
	private void toResults() {
		// Steps 100 ms at a time, for at most 120 simulated seconds. Whenever the ad banner is up
		// it clicks close; the banner view can be null once the game fragment has gone.
		for (int step = 0; step < 1200 && !(content() instanceof GameResultsFragment); step++) {
			idleFor(100);
			if (view(R.id.banner_wrapper) != null && view(R.id.banner_wrapper).getVisibility() == View.VISIBLE)
				click(R.id.close_ad_btn);
		}
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	// Score, correct and wrong tiles, sequences, perfects, mode and difficulty.
	private String stats() {
		// Values joined by single spaces; trim drops the final one.
		String s = "";
		for (int id : new int[] { R.id.score_tv, R.id.correct_tiles_tv, R.id.wrong_tiles_tv, R.id.sequences_tv, R.id.perfects_tv, R.id.mode_tv, R.id.difficulty_tv })
			s += text(id) + " ";
		return s.trim();
	}

	@Test
	public void onlineGamePostsItsScoreThenOnlyTheGainAndGoesHome() throws Exception {
		// A new process computes the screenshot folder from this test's external storage.
		Field dir = FacebookManager.class.getDeclaredField("baseDirName");
		dir.setAccessible(true);
		dir.set(null, Environment.getExternalStorageDirectory() + "/Sequency");
		// The expected screenshot path under the same external storage.
		File screenshot = new File(Environment.getExternalStorageDirectory(), "Sequency/result_screen.jpg");
		startApp(true);
		click(R.id.new_game_btn);
		click(R.id.play_btn);
		play(1);
		// One perfect sequence scores 104 from 4 correct tiles. Two timeouts of 4 boxes each give
		// 8 wrong tiles. That is 3 sequences, 1 of them perfect.
		assertEquals("104 4 8 3 1 classic easy", stats());
		// The saving dialog was opened and is closed again by now.
		assertFalse("saving data dialog closed", ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screenshot.length() > 0);

		click(R.id.right_btn);
		// right_btn starts a new game of the same mode.
		assertTrue(content() instanceof GameModeClassicFragment);
		// The new game shows the player's stored score: the whole first score, posted on the 401 answer.
		assertEquals("104", text(R.id.front_bonus_tv));
		play(2);
		// Two perfect sequences answered before any tick: 2 * 104.
		assertEquals("208", text(R.id.score_tv));
		click(R.id.left_btn);
		assertTrue(content() instanceof HomeFragment);
		click(R.id.leaderboards_btn);
		// The arena adds each post: 104 and then only the gain of 104.
		assertEquals("208", text(R.id.player_score_tv));
	}

	/**
	 * Going home before the score lookup answers must not leave its dialog showing.
	 */
	@Test
	public void leavingTheResultsBeforeTheScoreLookupShowsNoSavingDialog() {
		startApp(true);
		click(R.id.new_game_btn);
		click(R.id.play_btn);
		toResults();
		click(R.id.left_btn);
		idleFor(1000);
		assertTrue(content() instanceof HomeFragment);
		// getLatestDialog is null if no dialog was ever shown.
		assertFalse("no saving data dialog left open", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineSurvivalShowsNoDifficultySharesAndRetriesSurvival() {
		startApp(false);
		click(R.id.new_game_btn);
		click(R.id.mode_btn);
		click(R.id.play_btn);
		play(0);
		// Survival with nothing answered: 4 wrong boxes use up its one life in a single sequence,
		// and the difficulty shows "-".
		assertEquals("0 0 4 1 0 survival -", stats());

		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Only another package resolves ACTION_SEND, so sharing shows the error toast.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, target("com.example.mail"));
		click(R.id.fb_share_btn);
		assertEquals(main.getString(R.string.alert_error_share), ShadowToast.getTextOfLatestToast());
		// Once com.facebook.katana resolves, sharing starts a chooser around a send intent pinned
		// to that package.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, target("com.facebook.katana"));
		click(R.id.fb_share_btn);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", shared.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=com.calrolin.sequency", shared.getStringExtra(Intent.EXTRA_TEXT));

		// Retry opens the same mode, survival here.
		click(R.id.right_btn);
		assertTrue(content() instanceof GameModeSurvivalFragment);
	}

	/**
	 * A ResolveInfo with just a package and an activity name, enough for the package manager
	 * shadow to return it for the intent.
	 */
	private static ResolveInfo target(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Share";
		return info;
	}
}
