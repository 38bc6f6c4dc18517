/*
 * Shows the main menu, with buttons for a new game, leaderboards, achievements, settings and
 * credits, plus a profile area that opens the arena console. onCreateView sets fonts and
 * listeners, registers the ArenaHandler observer and fills the profile from the connector's local
 * player data if that player is registered. Later login, registration and logout events reach
 * ArenaHandler, which refreshes the profile name and avatar. A successful login or registration
 * reports achievement 76 through the connector. The observer is removed in onDestroy.
 */
package com.calrolin.sequency.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.FragmentsManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.config.AnimConfig;
import com.calrolin.sequency.dialogs.CreditsDialog;
import com.calrolin.sequency.dialogs.SettingsDialog;
import com.calrolin.utils.NetManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Covers deprecated platform calls such as the android.app Fragment and its FragmentManager.
 */
@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment implements View.OnClickListener {

	private TextView appNameTV;
	private TextView profileTV;
	private Button newGameBTN;
	private Button leaderboardsBTN;
	private Button achievementsBTN;
	private Button settingsBTN;
	private Button creditsBTN;
	/**
	 * Opens the arena console when tapped; handled in onClick together with the buttons.
	 */
	private RelativeLayout profileContainer;
	private ImageView profileIMG;

	/**
	 * Kept so onDestroy can unregister the same instance that onCreateView registered.
	 */
	private BDArenaConnectorAdapter arenaHandler;

	/**
	 * Read from the connector at creation and replaced by the login and registration callbacks;
	 * onClick does not read it.
	 */
	private BDArenaPlayerData localPlayerData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);

		newGameBTN = (Button) rootView.findViewById(R.id.new_game_btn);
		newGameBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		newGameBTN.setOnClickListener(this);

		leaderboardsBTN = (Button) rootView.findViewById(R.id.leaderboards_btn);
		leaderboardsBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		leaderboardsBTN.setOnClickListener(this);

		achievementsBTN = (Button) rootView.findViewById(R.id.achievements_btn);
		achievementsBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		achievementsBTN.setOnClickListener(this);

		settingsBTN = (Button) rootView.findViewById(R.id.settings_btn);
		settingsBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		settingsBTN.setOnClickListener(this);

		creditsBTN = (Button) rootView.findViewById(R.id.credits_btn);
		creditsBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		creditsBTN.setOnClickListener(this);

		appNameTV = (TextView) rootView.findViewById(R.id.app_name_tv);
		appNameTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));

		profileContainer = (RelativeLayout) rootView.findViewById(R.id.profile_container);
		profileContainer.setOnClickListener(this);

		profileIMG = (ImageView) rootView.findViewById(R.id.profile_img);
		profileTV = (TextView) rootView.findViewById(R.id.profile_tv);
		profileTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));

		// Init BDArena Handler
		arenaHandler = new ArenaHandler();
		// Registered before the player data is read, so a login event that arrives afterwards is
		// still delivered to the handler.
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);

		// Get local player data		
		localPlayerData = BDArenaConnector.getInstance().getLocalPlayerData();		

		// A null or unregistered player leaves the layout's default name and icon in place.
		if ( localPlayerData != null && localPlayerData.isRegistered() ) {

			profileTV.setText(localPlayerData.getNickname());			
			// The image loader fetches the avatar thumbnail and puts it into profileIMG when it is
			// ready.
			ImageLoader.getInstance().displayImage(localPlayerData.getAvatarImageThumb(), profileIMG);
		}		

		return rootView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Cancel BDArena Handler registering
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}

	@Override
	public void onClick(View v) {

		// Fire a sound 
		AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_BUTTON_TAP);

		if ( v == newGameBTN ) {

			// Start new game
			FragmentsManager.getInstance(getActivity()).setContentFragment(new GameSettingsFragment(), true, AnimConfig.TRANSACTION_FLIP_IN);
			
		} else if ( v == leaderboardsBTN ) {

			// Leaderboards

			// Check if arena is online and device is connected to the network
			if ( BDArenaConnector.getInstance().isOffline() || !NetManager.isDeviceConnected(getActivity())) {

				// Show a toast for generic arena error
				Toast.makeText(getActivity(), R.string.alert_arena_offline_generic, Toast.LENGTH_LONG).show();

			} else { 
				
				// Reached only when the arena is online and the device reports a network
				// connection; otherwise the toast above is shown.
				FragmentsManager.getInstance(getActivity()).setContentFragment(new LeaderboardsFragment(), true, AnimConfig.TRANSACTION_FLIP_IN);
			}

		} else if ( v == achievementsBTN ) {

			// Achievements

			// Check if arena is online and device is connected to the network
			if ( BDArenaConnector.getInstance().isOffline() || !NetManager.isDeviceConnected(getActivity())) {

				// Show a toast for generic arena error
				Toast.makeText(getActivity(), R.string.alert_arena_offline_generic, Toast.LENGTH_LONG).show();

			} else { 

				// Uses the same online and network check as the leaderboards button.
				FragmentsManager.getInstance(getActivity()).setContentFragment(new AchievementsFragment(), true, AnimConfig.TRANSACTION_FLIP_IN);
			}

		} else if ( v == settingsBTN ) {

			// Launch settings dialog
			SettingsDialog dialog = SettingsDialog.newInstance();
			// The tag names the dialog inside the activity's fragment manager.
			dialog.show(getActivity().getFragmentManager(), "SETTINGS_DIALOG");
			
		} else if ( v == creditsBTN ) {

			// Launch credits dialog
			CreditsDialog dialog = CreditsDialog.newInstance();
			dialog.show(getActivity().getFragmentManager(), "CREDITS_DIALOG");
			
		} else if ( v == profileContainer ) {

			// Launch BDArena Console
			BDArenaConsoleController arenaConsole = BDArenaConsoleController.getInstance();

			// These UI settings are static and are set again on every tap, before initArenaConsole
			// is called.
			BDArenaUISettings.setShowMeSection(true);
			
			BDArenaUISettings.setBaseColorResource(R.color.black);
			BDArenaUISettings.setBackgroundResource(R.color.grey_dark);
			
			BDArenaUISettings.setNormalTypeface(FontManager.getRobotoFont(getActivity(), FontManager.TYPEFACE_REGULAR));
			// Normal and bold both use the regular Roboto weight.
			BDArenaUISettings.setBoldTypeface(FontManager.getRobotoFont(getActivity(), FontManager.TYPEFACE_REGULAR));
			
			BDArenaUISettings.setButtonColorResource(android.R.color.holo_blue_dark);

			// Opens the console after all the settings above are in place.
			arenaConsole.initArenaConsole(getActivity());
		}	
	}

	/******************************* 
	 * BDArena Connector
	 *******************************/

	private class ArenaHandler extends BDArenaConnectorAdapter {

		// BDArena SIGG - Friendly Connector

		@Override
		public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData arenaPlayerData) {

			super.arenaConnectorLoginSuccessForLocalPlayerWithData(localPlayerData);

			// Replaces the stored data with the new login's data; a null value leaves the profile
			// views as they are and reports nothing.
			localPlayerData = arenaPlayerData;

			if ( localPlayerData != null ) {

				profileTV.setText(localPlayerData.getNickname());		
				ImageLoader.getInstance().displayImage(localPlayerData.getAvatarImageThumb(), profileIMG);

				// Report achievement
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(76, 100f);
			}
		}

		@Override
		public void arenaConnectorLoginFailedForLocalPlayerWithError( BDArenaError bdArenaError) {

			super.arenaConnectorLoginFailedForLocalPlayerWithError(bdArenaError);

			// Show a toast for login error
			Toast.makeText(getActivity(), R.string.alert_error_login, Toast.LENGTH_LONG).show();
		}

		@Override
		public void arenaConnectorLogoutSuccess() {

			super.arenaConnectorLogoutSuccess();

			// Local player has logout successfully

			// Clear up local player data
			profileTV.setText(getResources().getString(R.string.menu_item_profile));
			profileIMG.setImageResource(R.drawable.ic_arena);
		}

		@Override
		public void arenaConnectorLogoutFailedForLocalPlayerWithError( BDArenaError bdArenaError) {

			super.arenaConnectorLogoutFailedForLocalPlayerWithError(bdArenaError);

			// Show a toast for logout error
			Toast.makeText(getActivity(), R.string.alert_error_logout, Toast.LENGTH_LONG).show();
		}

		@Override
		public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData( BDArenaPlayerData arenaPlayerData) {

			// Handled like a successful login, without calling the superclass method.
			localPlayerData = arenaPlayerData;

			if ( localPlayerData != null ) {

				profileTV.setText(localPlayerData.getNickname());		
				ImageLoader.getInstance().displayImage(localPlayerData.getAvatarImageThumb(), profileIMG);

				// Report achievement
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(76, 100f);
			}
		}

		// BDArena SIGG - Achievements

		@Override
		public void arenaAchievementsReportAchievementSuccessfullyCompletedWithData( BDArenaAchievementData achievementData) {

			super.arenaAchievementsReportAchievementSuccessfullyCompletedWithData(achievementData);

			// Update achievements notification settings
			BDArenaConnector.getInstance().getAchievementsConnector().setUseNotificationPanel(true);
		}

		@Override
		public void arenaAchievementsReportAchievementDidFailWithError( BDArenaError bdArenaError) {

			// Failures only reach the superclass method; nothing is shown to the user.
			super.arenaAchievementsReportAchievementDidFailWithError(bdArenaError);
		}
	}
}
