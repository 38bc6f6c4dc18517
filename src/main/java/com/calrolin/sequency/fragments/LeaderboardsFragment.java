/*
 * Shows the local player's rank and score above a swipeable pager of top scores, one page per
 * leaderboard id from ArenaManager. On creation it shows a blocking progress dialog, registers an
 * ArenaHandler, and asks for the player's score and the first board's top scores. Each top-score
 * reply, success or failure, advances nextLeaderboardIndex and requests the next board, so boards
 * load one at a time in id order. After the last reply the pager adapter is built from the
 * collected lists, the dialog is dismissed and a swipe hint is toasted. Selecting a page asks for
 * the player's score on that board, and only replies for the selected board update the header.
 */
package com.calrolin.sequency.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.adapters.LeaderboardsPagerAdapter;
import com.calrolin.sequency.fragments.parents.FirstLevelFragment;
import com.calrolin.sequency.models.ScoreData;
import com.calrolin.utils.ScreenManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaderboardsFragment extends FirstLevelFragment implements ViewPager.OnPageChangeListener
{
	/**
	 * Kept as a field so the same instance registered in onCreateView can be unregistered in
	 * onDestroy.
	 */
	private BDArenaConnectorAdapter arenaHandler;
	private ProgressDialog progressDialog;
	
	private LinearLayout indicatorsContainer;
	private ViewPager pager;	
	private TextView leaderboardsTV;
	private TextView leaderboardNameTV;
	private TextView playerNameTV;
	private TextView playerPositionTV;
	private TextView playerScoreTV;
	private ImageView playerIMG;
	
	/**
	 * Order of these ids sets the loading order and the page order.
	 */
	private int[] leaderboardsIds;
	/**
	 * Index of the board whose top-score request is pending during the chained load; equals
	 * leaderboardsIds.length once loading is finished.
	 */
	private int nextLeaderboardIndex = 0;
	/**
	 * Page on screen; onPageSelected uses it to un-highlight the old indicator, and the handler
	 * uses it to drop player-score replies for other boards.
	 */
	private int selectedLeaderboardIndex = 0;
	
	/**
	 * One score list per board whose top-score request succeeded, in load order; handed to the
	 * pager adapter when loading ends.
	 */
	private ArrayList<ArrayList<ScoreData>> leaderboardsScores = new ArrayList<ArrayList<ScoreData>>();
	/**
	 * One indicator per successfully loaded board, added as replies arrive; position matches the
	 * page index.
	 */
	private ArrayList<ImageView> pagerIndicators = new ArrayList<ImageView>();
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		//*/ inflate views
		View rootView = inflater.inflate(R.layout.fragment_leaderboards, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		indicatorsContainer = (LinearLayout) rootView.findViewById(R.id.indicators_container);
		leaderboardsTV = (TextView) rootView.findViewById(R.id.leaderboards_tv);
		leaderboardsTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		leaderboardNameTV = (TextView) rootView.findViewById(R.id.leaderboard_name_tv);
		leaderboardNameTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		leaderboardNameTV.setText(getResources().getString(R.string.mode_classic));
		playerNameTV = (TextView) rootView.findViewById(R.id.player_name_tv);
		playerNameTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		playerNameTV.setText(BDArenaConnector.getInstance().getLocalPlayerData().getNickname());
		playerPositionTV = (TextView) rootView.findViewById(R.id.player_position_tv);
		playerPositionTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));		
		playerScoreTV = (TextView) rootView.findViewById(R.id.player_score_tv);
		playerScoreTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		playerIMG = (ImageView) rootView.findViewById(R.id.player_img);	
		ImageLoader.getInstance().displayImage(BDArenaConnector.getInstance().getLocalPlayerData().getAvatarImageThumb(), playerIMG);

		//*/ arena loading
		progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the screen stays blocked until the handler dismisses it after the
        // last board's reply.
        progressDialog.show();

		arenaHandler = new ArenaHandler();
		
		// Registered before the requests below are sent, so their replies reach the handler.
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		
		leaderboardsIds = ArenaManager.getAllLeaderboardsIds(getActivity());
		
		// nextLeaderboardIndex is 0 here, so both requests target the first board; its
		// player-score reply passes the handler's check because selectedLeaderboardIndex is also
		// 0, and the top-score request starts the chain the handler continues.
		BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForPlayerWithAuid(BDArenaConnector.getInstance().getLocalPlayerData().getAuid(), leaderboardsIds[nextLeaderboardIndex]);
		BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(leaderboardsIds[nextLeaderboardIndex], 0, 100);

		return rootView;
	}

	@Override
	public void onDestroy() 
	{
		// Unregistering stops the handler from touching this fragment's views after it is
		// destroyed.
		super.onDestroy();

		//*/ arena destroy
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) 
	{
		// The reply is matched against selectedLeaderboardIndex, which is updated at the end of
		// this method.
		BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForPlayerWithAuid(BDArenaConnector.getInstance().getLocalPlayerData().getAuid(), leaderboardsIds[position]);
		
		// leaderboard ids: 56 classic, 57 reverse, 58 survival
		if (leaderboardsIds[position] == ArenaManager.LEADERBOARD_ID_CLASSIC)
		{
			leaderboardNameTV.setText(getResources().getString(R.string.mode_classic));
		}
		else if (leaderboardsIds[position] == ArenaManager.LEADERBOARD_ID_REVERSE)
		{
			leaderboardNameTV.setText(getResources().getString(R.string.mode_reverse));
		}
		else if (leaderboardsIds[position] == ArenaManager.LEADERBOARD_ID_SURVIVAL)
		{
			leaderboardNameTV.setText(getResources().getString(R.string.mode_survival));
		}

		// Placeholders stay until the score reply for this board arrives.
		playerPositionTV.setText("-");
		playerScoreTV.setText("retrieving...");
		// Reads the old selectedLeaderboardIndex, so it must run before the index is overwritten
		// below.
		pagerIndicators.get(selectedLeaderboardIndex).setImageResource(R.drawable.box_white_stroke_black);
		pagerIndicators.get(position).setImageResource(R.drawable.box_blue_stroke_black);
		
		selectedLeaderboardIndex = position;
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE ARENA HANDLER CLASS
	/////////////////////////////////////////////////////////////////////////////
	private class ArenaHandler extends BDArenaConnectorAdapter 
	{
		//*/ SCORES
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId) 
		{
			super.arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(auid, score, placement, playerData, leaderboardId);
			
			// Only the reply for the page on screen is shown.
			if (leaderboardId == leaderboardsIds[selectedLeaderboardIndex])
			{
				playerPositionTV.setText(String.valueOf(placement));
				// Italian formatting groups thousands with dots, e.g. 1234567 becomes "1.234.567".
				NumberFormat nf = DecimalFormat.getInstance(Locale.ITALIAN); 
				String formattedScore = nf.format(score);
				playerScoreTV.setText(formattedScore);
			}
		}
		
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid, int leaderboardId, BDArenaError error) 
		{
			super.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(auid, leaderboardId, error);
			
			// A failure for a board not on screen is ignored; for the shown board the header falls
			// back to "-" and "0".
			if (leaderboardId == leaderboardsIds[selectedLeaderboardIndex])
			{
				playerPositionTV.setText("-");
				playerScoreTV.setText("0");
			}
		}
		
		@Override
		public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scoresArray) 
		{
			super.arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(leaderboardId, scoresArray);

			// A 10dp square per loaded board: the first is blue with no margin, later ones are
			// white with a 5dp left gap.
			ImageView indicator = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenManager.parseDP(10, getActivity()), ScreenManager.parseDP(10, getActivity()));
			if (nextLeaderboardIndex == 0)
			{
				indicator.setBackgroundResource(R.drawable.box_blue_stroke_black);
			}
			else
			{
				lp.leftMargin = ScreenManager.parseDP(5, getActivity());
				indicator.setBackgroundResource(R.drawable.box_white_stroke_black);
			}
			indicator.setLayoutParams(lp);
			indicatorsContainer.addView(indicator);
			pagerIndicators.add(indicator);
			
			// Each entry is wrapped as ScoreData; an empty result still adds an empty list and so
			// an empty page.
			ArrayList<ScoreData> scoreDataList = new ArrayList<ScoreData>();
			for (BDArenaScoreData x : scoresArray) 
			{
				scoreDataList.add(new ScoreData(x));
			}
			leaderboardsScores.add(scoreDataList);
			
			// Move on to the next id; after the last one the pager is filled and loading ends.
			nextLeaderboardIndex++;
			if (nextLeaderboardIndex < leaderboardsIds.length)
			{
				BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(leaderboardsIds[nextLeaderboardIndex], 0, 100);
			}
			else
			{
				pager.setAdapter(new LeaderboardsPagerAdapter(getFragmentManager(), leaderboardsScores));
				progressDialog.dismiss();
				Toast.makeText(getActivity(), R.string.alert_tutorial_leaderboard_swipe, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) 
		{
			super.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			
			// A failed board still advances the chain so loading finishes, but it adds no score
			// list and no indicator.
			nextLeaderboardIndex++;
			if (nextLeaderboardIndex < leaderboardsIds.length)
			{
				BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(leaderboardsIds[nextLeaderboardIndex], 0, 100);
			}
			else
			{
				pager.setAdapter(new LeaderboardsPagerAdapter(getFragmentManager(), leaderboardsScores));
				progressDialog.dismiss();
				Toast.makeText(getActivity(), R.string.alert_tutorial_leaderboard_swipe, Toast.LENGTH_LONG).show();
			}
		}
	}
}
