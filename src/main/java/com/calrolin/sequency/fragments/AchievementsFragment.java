/*
 * Shows the local player's achievements in a grid. onCreateView registers an ArenaHandler with the
 * shared BDArenaConnector and asks it to load achievements. On success the handler stores the list
 * and installs an AchievementsGridAdapter built on it. Tapping a cell opens an AchievementDialog
 * for the list entry at that position, and onDestroy unregisters the handler.
 */
package com.calrolin.sequency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.adapters.AchievementsGridAdapter;
import com.calrolin.sequency.dialogs.AchievementDialog;
import com.calrolin.sequency.fragments.parents.FirstLevelFragment;

import java.util.List;

public class AchievementsFragment extends FirstLevelFragment implements OnItemClickListener
{
	// Views
	private GridView grid;
	private TextView achievementsTV;
	
	// Data
	List<BDArenaAchievementData> achievementsList;
	
	private BDArenaConnectorAdapter arenaHandler;	// Get notified by Arena events

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_achievements, container, false);

		grid = (GridView)rootView.findViewById(R.id.grid);
		grid.setOnItemClickListener(this);
		achievementsTV = (TextView)rootView.findViewById(R.id.achievements_tv);
		achievementsTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		// Registration comes before loadAchievements so that the load result has a listener to
		// reach.
		arenaHandler = new ArenaHandler();
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		
		// Load user achievements
		BDArenaConnector.getInstance().getAchievementsConnector().loadAchievements();
		
		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Until a load succeeds the list is null, so a tap only plays the sound.
		if (achievementsList != null) {
			// The grid position indexes the same list the adapter was built from, so the dialog
			// shows the data of the tapped cell.
			AchievementDialog dialog = AchievementDialog.newInstance(achievementsList.get(position));
			dialog.show(getActivity().getFragmentManager(), "ACHIEVEMENT_DIALOG");
		}

		AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_BUTTON_TAP);
	}
	
	private class ArenaHandler extends BDArenaConnectorAdapter
	{
		@Override
		public void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> achievementsArray)
		{
			super.arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(achievementsArray);
			
			achievementsList = achievementsArray;
			grid.setAdapter(new AchievementsGridAdapter(getActivity(), achievementsArray));
		}
		
		@Override
		public void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError error)
		{
			// A failed load leaves the grid without an adapter and the list null.
			super.arenaAchievementsLoadAchievementsDidFailWithError(error);
		}
	}
}
