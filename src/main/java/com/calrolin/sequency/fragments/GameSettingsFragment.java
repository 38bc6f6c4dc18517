/*
 * Shows the pre-game settings screen and launches the chosen game. onCreateView loads the stored
 * mode and difficulty from SettingsManager, colours and labels their buttons, and asks the arena
 * connector for the player's best score on the leaderboard for that mode and difficulty. Taps on
 * the mode and difficulty buttons cycle through the values, save each change, and (for mode)
 * animate the difficulty widgets in or out and ask for the score again. Score replies come back
 * through the inner ArenaHandler, which must be registered before the request and is unregistered
 * in onDestroy; it shows a reply only when its leaderboard id matches the one stored by the latest
 * getHighScore call.
 */
package com.calrolin.sequency.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.FragmentsManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;
import com.calrolin.sequency.config.AnimConfig;
import com.calrolin.sequency.fragments.parents.FirstLevelFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Silences the deprecation warnings from Resources.getColor(int) and the one-argument
 * Html.fromHtml used below.
 */
@SuppressWarnings("deprecation")
public class GameSettingsFragment extends FirstLevelFragment implements View.OnClickListener {

	private TextView settingsTV;
	private TextView highScoreTV;
	private TextView modeTV;
	private TextView difficultyTV;
	private Button playBTN;
	private Button modeBTN;
	private Button difficultyBTN;
			
	private Animation buttonPopIn;
	private Animation buttonPopOut;
	
	/**
	 * The same instance is passed to registerEventsObserver in onCreateView and to
	 * unregisterEventsObserver in onDestroy, so it must be kept in a field rather than rebuilt.
	 */
	private BDArenaConnectorAdapter arenaHandler;
	
	/**
	 * Both values are compared case-insensitively against string resources; a stored value that
	 * matches none of them leaves the button with its layout colour and is displayed as is.
	 */
	private String difficulty;
	private String mode;
	/**
	 * Written by each getHighScore call; the handler drops replies for any other id, so a slow
	 * reply for an earlier selection cannot overwrite the label.
	 */
	private int leaderboardId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_game_settings, container, false);
		
		settingsTV = (TextView) rootView.findViewById(R.id.settings_tv);
		settingsTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		highScoreTV = (TextView) rootView.findViewById(R.id.high_score_tv);
		highScoreTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		modeTV = (TextView) rootView.findViewById(R.id.mode_tv);
		modeTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		difficultyTV = (TextView) rootView.findViewById(R.id.difficulty_tv);
		difficultyTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
				
		playBTN = (Button) rootView.findViewById(R.id.play_btn);
		playBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		playBTN.setText(getResources().getString(R.string.start));
		playBTN.setOnClickListener(this);
		
		modeBTN = (Button) rootView.findViewById(R.id.mode_btn);
		modeBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		modeBTN.setOnClickListener(this);
		
		difficultyBTN = (Button) rootView.findViewById(R.id.difficulty_btn);
		difficultyBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		difficultyBTN.setOnClickListener(this);
		
		// Load difficulty
		difficulty = SettingsManager.getStringProperty(SettingsManager.DIFFICULTY);
		
		// Colour ladder for difficulty: easy green, normal blue, hard orange, extreme red;
		// setGameDifficulty uses the same colours when it cycles.
		if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_easy)) ) {
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal)) ) {
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard)) ) {
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme)) ) {
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
		}
		
		difficultyBTN.setText(difficulty);
		
		// Load mode
		mode = SettingsManager.getStringProperty(SettingsManager.MODE);
		
		// Only classic and survival get a colour here; reverse keeps the layout background.
		if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_classic)) ) {
			
			modeBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
			
		} else if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_survival)) ) {
			
			modeBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
			// Survival has no difficulty choice, so its widgets are hidden. INVISIBLE keeps their
			// layout space, so the views around them do not move when they reappear.
			difficultyTV.setVisibility(View.INVISIBLE);
			difficultyBTN.setVisibility(View.INVISIBLE);
		}
		
		modeBTN.setText(mode);
		
		// Init animations
		buttonPopIn = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both animations use the same short duration, so pop-in and pop-out take the same time.
		buttonPopIn.setDuration(AnimConfig.ANIM_DURATION_SHORT);
		// Pop-in grows the view from zero to full size around its centre. The views were left
		// INVISIBLE by survival mode, so they must be made visible at the start or the animation
		// would not be seen.
		buttonPopIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {
				
				difficultyTV.setVisibility(View.VISIBLE);
				difficultyBTN.setVisibility(View.VISIBLE);
			}
		});
		
		// Pop-out shrinks from full size to zero around the centre. The views are hidden only in
		// onAnimationEnd, because a ScaleAnimation does not keep its final scale and the views
		// would otherwise jump back to full size.
		buttonPopOut = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		buttonPopOut.setDuration(AnimConfig.ANIM_DURATION_SHORT);
		buttonPopOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				
				difficultyTV.setVisibility(View.INVISIBLE);
				difficultyBTN.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}			
		});
		
		// Init BDArena Handler
		arenaHandler = new ArenaHandler();
		// Registered before getHighScore runs so the handler is in place to receive the score
		// reply.
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		
		// Get high score
		getHighScore();
		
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
		
		// Matched by reference against the button fields, because this fragment is the listener
		// for all three buttons.
		if ( v == playBTN ) {
			
			// Play
			
			// Set the game fragment
			GameFragment gameFragment = new GameModeClassicFragment();

			// Classic is the default; only the reverse and survival strings replace it, so any
			// other mode value starts a classic game.
			if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_reverse)) ) {
				gameFragment = new GameModeReverseFragment();				
			} else if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_survival)) ) {
				gameFragment = new GameModeSurvivalFragment();				
			}

			FragmentsManager.getInstance(getActivity()).setContentFragment(gameFragment, false, AnimConfig.TRANSACTION_FLIP_IN);
			
			// The sound plays after the fragment transaction is requested.
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_PLAY);
			
		} else if ( v == modeBTN ) {
			
			// Set game mode
			setGameMode();		
			
		} else if ( v == difficultyBTN ) {
			
			// Set game difficulty
			setGameDifficulty();		
		}	
	}
	
	/*
	 * Set game mode
	 */
	private void setGameMode() {
		
		// Mode cycle: classic and reverse both go to survival, and survival goes to classic, so
		// this button never selects reverse. For example, classic → survival → classic.
		if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_classic)) ) {
			
			mode = getResources().getString(R.string.mode_survival);
			
			modeBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
			
			// The same Animation object runs on both views, so the listener's onAnimationEnd hides
			// both.
			difficultyTV.startAnimation(buttonPopOut);
			difficultyBTN.startAnimation(buttonPopOut);
			
		} else if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_reverse)) ) {
			
			mode = getResources().getString(R.string.mode_survival);
			
			modeBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
			
			difficultyTV.startAnimation(buttonPopOut);
			difficultyBTN.startAnimation(buttonPopOut);
				
		} else if ( mode.equalsIgnoreCase(getResources().getString(R.string.mode_survival)) ) {

			mode = getResources().getString(R.string.mode_classic);
			
			modeBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
			
			// Runs the animation that makes the difficulty widgets visible again, undoing what
			// survival mode hid.
			difficultyTV.startAnimation(buttonPopIn);
			difficultyBTN.startAnimation(buttonPopIn);
		}
		
		modeBTN.setText(mode);
		
		// Save new mode	
		SettingsManager.setStringProperty(SettingsManager.MODE, mode);
		
		// Update high score
		getHighScore();
	}
	
	/*
	 * Set game difficulty
	 */
	private void setGameDifficulty() {
		
		// Difficulty cycle: easy → normal → hard → extreme → easy, with each step setting the
		// colour that onCreateView uses for that value.
		if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_easy)) ) {
			
			difficulty = getResources().getString(R.string.difficulty_normal);
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
			
		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal)) ) {
			
			difficulty = getResources().getString(R.string.difficulty_hard);		
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
				
		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard)) ) {

			difficulty = getResources().getString(R.string.difficulty_extreme);	
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

		} else if ( difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme)) ) {

			difficulty = getResources().getString(R.string.difficulty_easy);	
			difficultyBTN.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
		}
		
		difficultyBTN.setText(difficulty);
		
		// Save new difficulty	
		SettingsManager.setStringProperty(SettingsManager.DIFFICULTY, difficulty);
	}
	
	/*
	 * Get high score
	 */
	private void getHighScore() {
		
		// Get leaderboard id for the current game settings
		leaderboardId = ArenaManager.getLeaderboardId(getActivity(), mode, difficulty);
				
		// Get best score on the current selected game combination
		if ( !BDArenaConnector.getInstance().isOffline() && BDArenaConnector.getInstance().isLocalPlayerAuthenticated() ) {
			
			// The authentication check above is what makes local player data expected here, since
			// its auid is needed for the request.
			BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();
			
			// The score is not returned here; it arrives later in one of the ArenaHandler
			// callbacks, tagged with this leaderboard id.
			BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForPlayerWithAuid(playerData.getAuid(), leaderboardId);
		}
		
		// When the arena is offline or the player is not authenticated, no request is sent and
		// this placeholder is the only text set.
		highScoreTV.setText(getResources().getString(R.string.retrieving) + " " + getResources().getString(R.string.score_high) + " ...");
	}
	
	/******************************* 
	 * BDArena Connector
	 *******************************/
	
	private class ArenaHandler extends BDArenaConnectorAdapter {
		
		// BDArena SIGG - Leaderboards
		
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted( 			int auid, int score, int placement,
				BDArenaPlayerData playerData, int leaderboardId) {
			
			// Get best score for the current settings succesfully retrieved
			
			// Create a number formatter
			NumberFormat formatter = DecimalFormat.getInstance(Locale.ITALIAN);			
					
			// Locale.ITALIAN groups thousands with a dot whatever the device locale, so 12345
			// shows as "12.345". Html.fromHtml renders the big and bold tags. Only the reply for
			// the current leaderboard is shown.
			if ( leaderboardId == GameSettingsFragment.this.leaderboardId ) {
				highScoreTV.setText(Html.fromHtml(getResources().getString(R.string.score_high) + " | " + "<big><b>" + formatter.format(score) + "</b></big>"));
			}
		}
		
		/**
		 * On failure the label shows a score of 0, but only for the current leaderboard, just as
		 * the success path does.
		 */
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError( int auid, int leaderboardId,
				BDArenaError bdArenaError) {
			
			// Failed to get best score for the current settings
						
			if ( leaderboardId == GameSettingsFragment.this.leaderboardId ) {
				highScoreTV.setText(Html.fromHtml(getResources().getString(R.string.score_high) + " | " + "<big><b>0</b></big>"));		
			}
		}
	}
}
