/*
 * Renders the leaderboards screen into one string that the tests compare for each board. shown()
 * reads the header, the rows of the page on screen and the indicator boxes. The tests post scores
 * through the stub connector, sign in through the profile console, then page through the boards.
 * Another test drops the network after the screen opens and expects the loading dialog to close
 * anyway.
 */
package com.calrolin.sequency.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaLeaderboardsConnector;
import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaderboardsFragmentTest extends AppTestBase {

	// The texts of a row or header, space separated.
	private static String texts(ViewGroup group) {
		// Only direct TextView children count, so images and nested groups are skipped; an empty
		// group gives an empty string after the trim.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView)
				s.append(((TextView) group.getChildAt(i)).getText()).append(' ');
		return s.toString().trim();
	}

	// Header (board name, then rank, name and score), the rows of the page on screen, and the indicators.
	private String shown() {
		ViewPager pager = view(R.id.pager);
		StringBuilder s = new StringBuilder(((TextView) view(R.id.leaderboard_name_tv)).getText() + " "
				+ texts((ViewGroup) view(R.id.player_position_tv).getParent()) + " |");
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup list = (ViewGroup) pager.getChildAt(i);
			// The pager keeps neighbouring pages as children too, so only the list whose left edge
			// equals the current item times the pager width is read; on a 480-pixel pager, page 1
			// starts at 480.
			if (list.getLeft() == pager.getCurrentItem() * pager.getWidth())
				for (int row = 0; row < list.getChildCount(); row++)
					s.append(' ').append(texts((ViewGroup) list.getChildAt(row))).append(" |");
		}
		ViewGroup indicators = view(R.id.indicators_container);
		for (int i = 0; i < indicators.getChildCount(); i++) {
			ImageView box = (ImageView) indicators.getChildAt(i);
			// The selected page's box is blue, drawn over its background once a page is swiped.
			int shownRes = shadowOf(box.getDrawable() != null ? box.getDrawable() : box.getBackground()).getCreatedFromResId();
			// A box drawn from any other resource becomes "?", so it shows up in the assertion
			// instead of passing.
			s.append(shownRes == R.drawable.box_blue_stroke_black ? " B" : shownRes == R.drawable.box_white_stroke_black ? " W" : " ?");
		}
		return s.toString();
	}

	@Test
	public void offlineShowsTheOfflineToast() {
		startApp(false);
		click(R.id.leaderboards_btn);
		assertEquals(main.getString(R.string.alert_arena_offline_generic), ShadowToast.getTextOfLatestToast());
		assertTrue(content() instanceof HomeFragment);
	}

	@Test
	public void showsRankScoreAndRowsOfEachBoard() {
		startApp(true);
		BDArenaLeaderboardsConnector boards = BDArenaConnector.getInstance().getLeaderboardsConnector();
		// Posted while the guest is the local player, so 1500 appears under Guest.
		boards.postScore(1500, 56);
		click(R.id.profile_container);
		ViewGroup console = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < console.getChildCount(); i++) {
			View v = console.getChildAt(i);
			// The else branch casts every other child to TextView, so the console must hold only
			// text views and buttons; any other view throws here.
			if (v instanceof EditText)
				((EditText) v).setText("Ann");
			else if ("Login".equals(((TextView) v).getText().toString()))
				v.performClick();
		}
		// Lets the connector's posted login answers run before Ann's scores are posted.
		idle();
		boards.postScore(500, 56);
		boards.postScore(70, 57);
		click(R.id.leaderboards_btn);
		// Guest's 1500 outranks Ann's 500, so Ann's own rank in the header is 2; the screen prints
		// 1500 with a grouping dot.
		assertEquals("classic 2 Ann 500 | 1 Guest 1.500 | 2 Ann 500 | B W W", shown());

		ViewPager pager = view(R.id.pager);
		// Changing the page and idling brings that board's rows and header onto the screen.
		pager.setCurrentItem(1);
		idle();
		// Only Ann's 70 was posted with 57, so she is first on this board.
		assertEquals("reverse 1 Ann 70 | 1 Ann 70 | W B W", shown());
		// No score there: the arena answers 401.
		pager.setCurrentItem(2);
		idle();
		// No rows follow the header, so nothing stands between the first bar and the boxes.
		assertEquals("survival - Ann 0 | W W B", shown());
	}

	@Test
	public void aListThatFailsStillEndsTheLoading() {
		startApp(true);
		BDArenaConnector.getInstance().getLeaderboardsConnector().postScore(300, 56);
		view(R.id.leaderboards_btn).performClick();
		// The network drops once the first list is asked for.
		setNetwork(false);
		// With the network gone, the stub connector goes offline in a posted task and answers with
		// an auth failure.
		BDArenaConnector.getInstance().requestAuth();
		idle();
		assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
		// The score posted before the drop still shows, and only one indicator box is expected.
		assertEquals("classic 1 Guest 300 | 1 Guest 300 | B", shown());
	}
}
