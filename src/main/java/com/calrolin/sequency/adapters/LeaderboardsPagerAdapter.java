/*
 * Provides one page per leaderboard. Each page is a new LeaderboardsPagerItemFragment whose
 * arguments carry that leaderboard's score list under "leaderboard_scores". The page count is the
 * number of inner lists.
 */
package com.calrolin.sequency.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calrolin.sequency.fragments.LeaderboardsPagerItemFragment;
import com.calrolin.sequency.models.ScoreData;

import java.util.ArrayList;

public class LeaderboardsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The empty initial list is replaced by the constructor argument.
	 */
	private ArrayList<ArrayList<ScoreData>> leaderboardsScores = new ArrayList<ArrayList<ScoreData>>();


	public LeaderboardsPagerAdapter(FragmentManager fm, ArrayList<ArrayList<ScoreData>> leaderboardsScores) {

		super(fm);

		this.leaderboardsScores = leaderboardsScores;
	}

	
	@Override
	public Fragment getItem(int page) {

		LeaderboardsPagerItemFragment leaderboardFragment = new LeaderboardsPagerItemFragment();
		Bundle args = new Bundle();
        // The page index selects the inner list, so page must be below getCount().
        args.putSerializable("leaderboard_scores", leaderboardsScores.get(page));
		leaderboardFragment.setArguments(args);

		return leaderboardFragment;
	}

	@Override
	public int getCount() {
		return leaderboardsScores.size();
	}
}
