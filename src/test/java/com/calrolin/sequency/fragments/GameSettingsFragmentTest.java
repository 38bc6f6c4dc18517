/*
 * Tests the new game settings screen. The mode and difficulty buttons cycle and store their values
 * in SettingsManager, and survival hides the difficulty controls. The choices survive leaving and
 * reopening. The high score line shows the arena score for the mode, or 0.
 */
package com.calrolin.sequency.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

import org.junit.Test;

public class GameSettingsFragmentTest extends AppTestBase {

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Back, then new game, with a second after each for the screen change.
	 */
	private void reopen() {
		// The screen flips end: only the new screen is left.
		main.onBackPressed();
		idleFor(1000);
		click(R.id.new_game_btn);
		idleFor(1000);
	}

	@Test
	public void modeAndDifficultyCycleAndAreKept() {
		startApp(true);
		click(R.id.new_game_btn);
		assertEquals("classic", text(R.id.mode_btn));
		// Difficulty cycles from easy through normal, hard and extreme, then wraps to easy.
		for (String difficulty : new String[] { "normal", "hard", "extreme", "easy", "normal" }) {
			click(R.id.difficulty_btn);
			assertEquals(difficulty, text(R.id.difficulty_btn));
		}
		click(R.id.mode_btn);
		assertEquals("survival", text(R.id.mode_btn));
		assertEquals(View.INVISIBLE, view(R.id.difficulty_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.difficulty_tv).getVisibility());
		reopen();
		assertEquals("survival", text(R.id.mode_btn));
		assertEquals(View.INVISIBLE, view(R.id.difficulty_btn).getVisibility());
		// The mode is stored as soon as it is clicked, not only on play.
		assertEquals("survival", SettingsManager.getStringProperty(SettingsManager.MODE));
		click(R.id.mode_btn);
		assertEquals("classic", text(R.id.mode_btn));
		assertEquals(View.VISIBLE, view(R.id.difficulty_btn).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.difficulty_tv).getVisibility());
		reopen();
		assertEquals("classic", text(R.id.mode_btn));
		// The difficulty chosen earlier in classic is still there after the trip through survival.
		assertEquals("normal", text(R.id.difficulty_btn));
		assertEquals("normal", SettingsManager.getStringProperty(SettingsManager.DIFFICULTY));
	}

	@Test
	public void highScoreLineShowsTheBoardScoreOrZero() {
		startApp(true);
		// Posts 12345 to leaderboard 56 before the screen opens, so the classic high score line
		// can show it.
		BDArenaConnector.getInstance().getLeaderboardsConnector().postScore(12345, 56);
		click(R.id.new_game_btn);
		// The score is shown with a dot between the thousands.
		assertEquals("High score | 12.345", text(R.id.high_score_tv));
		// No survival score: the arena answers 401.
		click(R.id.mode_btn);
		assertEquals("High score | 0", text(R.id.high_score_tv));
	}
}
