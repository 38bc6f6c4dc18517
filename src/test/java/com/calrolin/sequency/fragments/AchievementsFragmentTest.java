/*
 * Tests the achievements screen. Offline, the button only shows a toast and home stays. Online,
 * the grid lists the achievements reported through the arena connector, with points and a
 * background that depends on completion, and a click on an item opens a detail dialog.
 */
package com.calrolin.sequency.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaAchievementsConnector;
import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AchievementsFragmentTest extends AppTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void offlineToastThenGridWithPointsAndEarnedStateAndItsDialog() {
		startApp(true);
		// The network drops after start, so the app is running but the arena check fails.
		setNetwork(false);
		click(R.id.achievements_btn);
		assertEquals(main.getString(R.string.alert_arena_offline_generic), ShadowToast.getTextOfLatestToast());
		assertTrue(content() instanceof HomeFragment);

		setNetwork(true);
		BDArenaAchievementsConnector achievements = BDArenaConnector.getInstance().getAchievementsConnector();
		// 76 is reported complete (100) and 82 only partly (2), which gives one finished and one
		// unfinished tile.
		achievements.reportAchievement(76, 100f);
		achievements.reportAchievement(82, 2f);
		// Lets the posted report work finish before the grid loads.
		idle();
		click(R.id.achievements_btn);
		GridView grid = view(R.id.grid);
		assertEquals(2, grid.getChildCount());
		// In grid order: white for the completed item, dark grey for the partial one.
		int[] backgrounds = { R.drawable.box_white_stroke_black, R.drawable.box_greydark_stroke_black };
		for (int i = 0; i < 2; i++) {
			View item = grid.getChildAt(i);
			assertEquals("Achievement " + (i == 0 ? 76 : 82) + " 10 PTS", text(item, R.id.achievement_title_tv) + " " + text(item, R.id.achievement_points_tv));
			assertEquals(backgrounds[i], shadowOf(item.findViewById(R.id.achievement_bg).getBackground()).getCreatedFromResId());
		}

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		// The detail is a DialogFragment found by its tag.
		Dialog dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("ACHIEVEMENT_DIALOG")).getDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.findViewById(android.R.id.content);
		// The percent is the float with one decimal, followed by " %".
		assertEquals("Achievement 76|Reported by the app as achievement 76|Points: 10|" + main.getString(R.string.percent) + ": 100.0 %",
				text(root, R.id.achievement_title_tv) + "|" + text(root, R.id.achievement_description_tv) + "|"
				+ text(root, R.id.achievement_points_tv) + "|" + text(root, R.id.achievement_percent_tv));
	}
}
