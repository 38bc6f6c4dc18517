/*
 * Builds the credits dialog. Every label gets the square font, the credit names are set in code
 * and the version line is read from the package manager. A tap on the fb_like_container row opens
 * a web page through an ACTION_VIEW intent. Each creation also registers an ArenaHandler with the
 * shared BDArenaConnector and reports achievement 77 with value 100. The handler is kept in a
 * field so that onDestroy can unregister that same instance.
 */
package com.calrolin.sequency.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;

public class CreditsDialog extends DialogFragment {

	/**
	 * The exact instance registered in onCreateDialog must be passed to unregisterEventsObserver,
	 * so it is stored here rather than created inline.
	 */
	private BDArenaConnectorAdapter arenaHandler;

	public static CreditsDialog newInstance() {
		CreditsDialog f = new CreditsDialog();

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View rootView = inflater.inflate(R.layout.dialog_credits, null, false);

		TextView appNameTV = (TextView) rootView.findViewById(R.id.app_name_tv);
		appNameTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		TextView appVersionTV = (TextView) rootView.findViewById(R.id.app_version_tv);
		appVersionTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));

		TextView gameDesignLabel = (TextView) rootView.findViewById(R.id.game_design_label);
		gameDesignLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		TextView gameDesignTV = (TextView) rootView.findViewById(R.id.game_design_tv);
		gameDesignTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		// Credit names are fixed strings in this method rather than layout resources, so changes
		// to the credits go here.
		gameDesignTV.setText("Alex Sample");

		TextView codingLabel = (TextView) rootView.findViewById(R.id.coding_label);
		codingLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		TextView codingTV = (TextView) rootView.findViewById(R.id.coding_tv);
		codingTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		codingTV.setText("Alex Sample\nJordan Example");

		TextView betaTesterLabel = (TextView) rootView.findViewById(R.id.beta_tester_label);
		betaTesterLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		TextView betaTesterTV = (TextView) rootView.findViewById(R.id.beta_tester_tv);
		betaTesterTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		betaTesterTV.setText("Casey Tester\nRobin Placeholder");
		
		TextView publisherLabel = (TextView) rootView.findViewById(R.id.publisher_label);
		publisherLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		TextView fbLabel = (TextView) rootView.findViewById(R.id.fb_label);
		fbLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		LinearLayout fbLikeContainer = (LinearLayout) rootView.findViewById(R.id.fb_like_container);
		// The listener sits on the container, so a tap anywhere in the row opens the page;
		// ACTION_VIEW with an https Uri lets the system pick an app able to show it.
		fbLikeContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://fanpage.example/pages/app");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		// Any failure while reading the package info is swallowed, and the version view then keeps
		// whatever text the layout gave it.
		try {
			appVersionTV.setText("VERSION " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (Exception e)
		{}

		// The observer is registered before the report below, so the result callback for that
		// report has a listener to reach.
		arenaHandler = new ArenaHandler();
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		
		// This runs on every creation of the dialog, so each opening of the credits reports the
		// achievement again.
		BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(77, 100);

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);

		return dialog;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Unregistering stops callbacks from reaching this fragment after it is destroyed;
		// otherwise the singleton connector would keep holding the handler.
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}
	
	private class ArenaHandler extends BDArenaConnectorAdapter
	{	
		@Override
		public void arenaAchievementsReportAchievementSuccessfullyCompletedWithData(BDArenaAchievementData node)
		{
			super.arenaAchievementsReportAchievementSuccessfullyCompletedWithData(node);
			
			// Achievement reported. Set the notification panel type
			BDArenaConnector.getInstance().getAchievementsConnector().setUseNotificationPanel(true);
		}
		
		@Override
		public void arenaAchievementsReportAchievementDidFailWithError(BDArenaError error)
		{
			// A failed report gets only the adapter's default handling, and nothing is shown to
			// the user here.
			super.arenaAchievementsReportAchievementDidFailWithError(error);
		}
	}
}
