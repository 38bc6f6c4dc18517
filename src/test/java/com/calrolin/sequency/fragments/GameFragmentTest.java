/*
 * Plays whole games through the colour buttons and checks score, lives, box counts, achievements,
 * the ad flow and media player release. play opens a game after the given number of mode and
 * difficulty clicks. answer waits for the input countdown plus some timer ticks, then presses each
 * shown box's colour, read from its tag; it can press one wrong colour or go in reverse. The
 * helpers read GameFragment's fields sequenceTime, sequenceTimeLeft and sequencerBoxFlippersList
 * directly.
 */
package com.calrolin.sequency.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GameFragmentTest extends AppTestBase {

	/**
	 * Indexed by the box tag value, so a box tagged 2 is answered with the green button.
	 */
	private static final int[] BTN = { R.id.blue_btn, R.id.purple_btn, R.id.green_btn, R.id.orange_btn };
	/**
	 * More presses than any sequence here holds; answer stops at the box count.
	 */
	private static final int ALL = 9;
	private GameFragment game;

	/**
	 * Each click moves mode or difficulty one step from its stored value. With fresh settings, 0
	 * and 0 give classic easy.
	 */
	private void play(boolean online, int modeClicks, int difficultyClicks) {
		startApp(online);
		click(R.id.new_game_btn);
		for (int i = 0; i < modeClicks; i++)
			click(R.id.mode_btn);
		for (int i = 0; i < difficultyClicks; i++)
			click(R.id.difficulty_btn);
		click(R.id.play_btn);
		game = (GameFragment) content();
	}

	// Steps the looper until the countdown runs, then through `ticks` timer ticks.
	private void waitInput(int ticks) {
		View timer = view(R.id.timer_tv);
		// Loops until two things hold. The timer must carry an animation lasting sequenceTime,
		// which marks the input countdown, and sequenceTimeLeft must have dropped by ticks * 100.
		// runOneTask steps one posted task at a time, so the wait stops at that exact tick.
		for (int n = 0; !(timer.getAnimation() != null && timer.getAnimation().getDuration() == game.sequenceTime)
				|| game.sequenceTimeLeft > game.sequenceTime - ticks * 100; n++) {
			// Fails after 2000 tasks rather than looping forever if the countdown never appears.
			assertTrue("the countdown starts", n < 2000);
			shadowOf(getMainLooper()).runOneTask();
		}
	}

	// Answers `count` boxes (last to first when reversed), the `wrong`th with another colour, then
	// idles; gives the number of boxes shown.
	private int answer(int ticks, int count, int wrong, boolean reversed) {
		waitInput(ticks);
		// The box count of the sequence on screen, read before answering.
		int n = ((ViewGroup) view(R.id.sequencer)).getChildCount();
		for (int i = 0; i < count && i < n; i++) {
			// In reverse, box n - 1 is answered first.
			int colour = (Integer) game.sequencerBoxFlippersList.get(reversed ? n - 1 - i : i).getTag();
			// The wrong press uses (colour + 1) % 4, so it always differs. With wrong = -1, no
			// press is wrong.
			view(BTN[i == wrong ? (colour + 1) % 4 : colour]).performClick();
		}
		idle();
		return n;
	}

	private String text(int id) {
		return ((TextView) content().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void classicGameScoresLivesAndEndsThroughTheAdToTheResults() {
		play(true, 0, 0);
		// Classic easy starts with 5 lives.
		assertEquals("5", text(R.id.life_tv));
		// 3 * 20, then the last box 20 + time bonus 1 * 2, doubled for the perfect
		answer(0, ALL, -1, false);
		assertEquals("104", text(R.id.score_tv));
		// after 3 ticks the time bonus is 9.7 * 2: (20 + 19) * 2
		answer(3, ALL, -1, false);
		assertEquals("242", text(R.id.score_tv));
		// a miss costs a life and the doubling; the third sequence gives a life back
		answer(0, ALL, 0, false);
		assertEquals("304", text(R.id.score_tv));
		assertEquals("5", text(R.id.life_tv));
		// Nothing answered: the expected lives drop from 5 to 1, one per unanswered box of the
		// four.
		answer(0, 0, -1, false);
		assertEquals("1", text(R.id.life_tv));
		// A second full timeout ends the game, and the arena banner appears.
		answer(0, 0, -1, false);
		idle();
		assertEquals(View.VISIBLE, view(R.id.banner_wrapper).getVisibility());
		assertEquals(2, ((ViewGroup) view(R.id.banner_container)).getChildCount());
		// Closing the ad moves on to the results.
		click(R.id.close_ad_btn);
		assertTrue(content() instanceof GameResultsFragment);
		assertEquals("304", text(R.id.score_tv));
		// Correct tiles are 4 + 4 + 3, since the miss came after three right boxes. Wrong tiles
		// are 1 + 4 + 4.
		assertEquals("11", text(R.id.correct_tiles_tv));
		assertEquals("9", text(R.id.wrong_tiles_tv));
		assertEquals("5", text(R.id.sequences_tv));
		assertEquals("2", text(R.id.perfects_tv));
		// The streak of 2 is the two perfect sequences at the start.
		assertEquals(2, content().getArguments().getInt("longest_streak"));
	}

	@Test
	public void bonusLivesStopAtNineAndHardAddsBoxes() {
		// Two difficulty clicks from easy select hard.
		play(true, 0, 2);
		String boxes = "", lives = "";
		for (int s = 1; s <= 15; s++) {
			boxes += answer(0, ALL, -1, false);
			lives += text(R.id.life_tv);
		}
		// Boxes grow by one every third sequence and stop at 6. Lives gain one every third
		// sequence and stop at 9, so the fifteenth sequence adds none.
		assertEquals("444555666666666", boxes);
		assertEquals("556667778889999", lives);
		// showedToast searches every toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("Achievement unlocked: Achievement 86"));
	}

	@Test
	public void reverseGameIsAnsweredFromLastToFirstAndEndsOfflineThroughAdMob() {
		// Writes the mode straight into the "settings" preferences before start, so the game opens
		// in reverse without clicking the mode button.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("mode", "reverse").commit();
		play(false, 0, 0);
		answer(0, ALL, -1, true);
		// Same score as the forward case: the answer order does not change scoring.
		assertEquals("104", text(R.id.score_tv));
		// the last box only, then the countdown ends: three boxes unanswered
		answer(0, 1, -1, true);
		// Three unanswered boxes cost three lives, from 5 to 2.
		assertEquals("2", text(R.id.life_tv));
		answer(0, ALL, -1, true);
		assertEquals("228", text(R.id.score_tv));
		// The third sequence gives a life back: 2 to 3.
		assertEquals("3", text(R.id.life_tv));
		answer(0, 0, -1, true);
		// the arena banner fails, then the interstitial, and the game leaves 1 s later
		idleFor(1100);
		// Offline, no ad needs closing; the results come on their own.
		assertTrue(content() instanceof GameResultsFragment);
		assertEquals("reverse", text(R.id.mode_tv));
		assertEquals("228", text(R.id.score_tv));
	}

	@Test
	public void survivalGrowsBoxesWithOneLifeAndBackLeavesTheAdToTheResults() {
		// One mode click selects survival.
		play(true, 1, 0);
		String boxes = "";
		for (int s = 1; s <= 10; s++) {
			boxes += answer(0, ALL, -1, false);
			// Survival keeps a single life throughout.
			assertEquals("1", text(R.id.life_tv));
		}
		// Boxes still grow every third sequence, reaching 7 at the tenth, past the cap seen on
		// hard.
		assertEquals("4445556667", boxes);
		assertTrue(ShadowToast.showedToast("Achievement unlocked: Achievement 87"));
		// One wrong press ends a survival game.
		answer(0, ALL, 0, false);
		idle();
		assertEquals(View.VISIBLE, view(R.id.banner_wrapper).getVisibility());
		// Back while the ad shows leads to the results, as closing it would.
		main.onBackPressed();
		idle();
		assertTrue(content() instanceof GameResultsFragment);
		// Eleven sequences: ten perfect ones plus the failed one.
		assertEquals("11", text(R.id.sequences_tv));
		assertEquals("extreme", content().getArguments().getString("difficulty_reached"));
		// the game had hits: no zero-hit achievement
		assertFalse(ShadowToast.showedToast("Achievement unlocked: Achievement 81"));
	}

	@Test
	public void soundAndNotePlayersAreReleasedWhenTheyEnd() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created from here on, including the background music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		play(true, 0, 0);
		// Switched on after start, so only the in-game box notes are affected.
		SettingsManager.setBooleanProperty(SettingsManager.NOTES_ON_TILES, true);
		waitInput(1);
		int before = players.size();
		answer(1, 1, -1, false);
		// One pressed box creates exactly one new player for its note.
		assertEquals("the box's note plays", before + 1, players.size());
		// 1.5 s outlasts the one-second clips that the media info provider reports.
		idleFor(1500);
		// The music player keeps playing and is left out. Any other player still STARTED is
		// skipped, and each one that is not must have been released (END).
		players.remove(AudioManager.getInstance(main).getMediaPlayer());
		for (MediaPlayer player : players)
			if (shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED)
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void leaveMatchGoesHomeOnlyOnceTheSequenceIsShown() {
		play(true, 0, 0);
		// A click while the sequence is still being shown is ignored, and the button stays
		// enabled.
		click(R.id.leave_match_btn);
		assertTrue(view(R.id.leave_match_btn).isEnabled());
		waitInput(0);
		assertEquals(View.VISIBLE, view(R.id.game_grid).getVisibility());
		click(R.id.leave_match_btn);
		idle();
		assertEquals(View.VISIBLE, view(R.id.banner_wrapper).getVisibility());
		// Closing the ad after leaving goes home, not to the results.
		click(R.id.close_ad_btn);
		assertTrue(content() instanceof HomeFragment);
	}

	@Test
	public void achievementsReportedInPlayShowInTheGrid() {
		play(true, 0, 0);
		answer(0, ALL, -1, false);
		// This timeout leaves one life: four unanswered boxes cost four of the five.
		answer(0, 0, -1, false);
		// a bonus life with one life left
		answer(0, ALL, -1, false);
		// The last timeout ends the game and shows the ad.
		answer(0, 0, -1, false);
		idle();
		click(R.id.close_ad_btn);
		idleFor(1000);
		// left_btn on the results screen goes home.
		click(R.id.left_btn);
		click(R.id.achievements_btn);
		GridView grid = view(R.id.grid);
		String shown = "";
		for (int i = 0; i < grid.getChildCount(); i++)
			shown += ((TextView) grid.getChildAt(i).findViewById(R.id.achievement_title_tv)).getText() + " "
					+ ((TextView) grid.getChildAt(i).findViewById(R.id.achievement_points_tv)).getText() + ",";
		// Six achievements, in the grid's order.
		assertEquals("Achievement 78 10 PTS,Achievement 79 10 PTS,Achievement 82 10 PTS,Achievement 83 10 PTS,"
				+ "Achievement 84 10 PTS,Achievement 85 10 PTS,", shown);
	}
}
