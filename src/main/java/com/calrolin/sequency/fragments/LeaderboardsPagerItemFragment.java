/*
 * Shows one leaderboard page: the score list passed under the "leaderboard_scores" argument key is
 * displayed in a ListView through LeaderboardItemListAdapter. With no arguments or no list, the
 * ListView gets no adapter and stays empty.
 */
package com.calrolin.sequency.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrolin.sequency.R;
import com.calrolin.sequency.adapters.LeaderboardItemListAdapter;
import com.calrolin.sequency.models.ScoreData;

import java.util.ArrayList;

public class LeaderboardsPagerItemFragment extends Fragment 
{	
	private Bundle args;
	private ListView leaderboardList;
	private ArrayList<ScoreData> scoreDataList;
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so the data comes
	 * only through arguments.
	 */
	public LeaderboardsPagerItemFragment() { }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{ 
		View rootView = inflater.inflate(R.layout.fragment_leaderboards_pager_item, container, false); 

		args = getArguments();
		if(args != null)
		{
			scoreDataList = (ArrayList<ScoreData>) args.getSerializable("leaderboard_scores");
		}

		leaderboardList = (ListView) rootView.findViewById(R.id.list);
		if (scoreDataList != null)
		{
			leaderboardList.setAdapter(new LeaderboardItemListAdapter(getActivity(), scoreDataList));
		}
		
		return rootView; 
	}
}
