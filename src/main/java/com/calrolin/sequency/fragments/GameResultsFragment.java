/*
 * Shows the end-of-game results and submits the score to a leaderboard. onCreateView reads the
 * stats Bundle built by the game fragment, fills and animates the views, and registers an
 * ArenaHandler. Then, after a 650 delay and only when online, it asks for the player's stored
 * leaderboard score and shows a non-cancelable progress dialog. The handler's callbacks either
 * post a new score or finish: each finishing path dismisses the dialog and takes the share
 * screenshot. Home, retry and onDestroy each unregister the handler and drop the pending lookup,
 * so no callback or delayed request outlives this screen.
 */
package com.calrolin.sequency.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FacebookManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.FragmentsManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;
import com.calrolin.sequency.config.AnimConfig;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GameResultsFragment extends Fragment implements View.OnClickListener{

	/**
	 * Read from settings at view creation; they select which stats are parsed and which
	 * leaderboard is used.
	 */
	private String mode;
	private String difficulty;
	
	private LinearLayout statsContainer;
	private TextView gameOverTV;
	private TextView homeBTN;
	private TextView modeLabel, difficultyLabel, modeTV, difficultyTV;
	private TextView scoreLabel, correctTilesLabel, wrongTilesLabel, sequencesLabel, perfectsLabel; 
	private TextView scoreTV, correctTilesTV, wrongTilesTV, sequencesTV, perfectsTV;
	private TextView retryBTN;
	private TextView shareLabel;
	private ImageButton fbShareBTN;
	
	private int finalScore;
	private int sequencesPlayed;
	private int perfects;
	private int totHits;
	private int totMisses;
	private float hitsPercent;
	
	// Arena connector handler
	private BDArenaConnectorAdapter arenaHandler;
	/**
	 * Derived from mode and difficulty in onCreateView before the delayed lookup uses it.
	 */
	private int leaderboardId;
	/**
	 * Not cancelable by the user, so it stays up until one of the ArenaHandler callbacks dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	// Runs the delayed score lookup; cleared wherever the arena handler is unregistered
	private Handler scoreLookupHandler = new Handler();
	
	/************************************************************
	 * 
	 * Fragment Life Cycle
	 * 
	 ************************************************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_game_results, container, false);
		
		// Get current game mode and difficulty
		mode = SettingsManager.getStringProperty(SettingsManager.MODE);
		 // For survival this value is still read, but the screen shows "-" instead of it.
		 difficulty = SettingsManager.getStringProperty(SettingsManager.DIFFICULTY);
		
		// Get game fragment bundle
		Bundle args = getArguments();
		
		// Extract game results data from bundle
		if(args != null) {
			// Classic/reverse and survival read the same keys. For any other mode, or when there
			// are no arguments, all stats stay at their default 0.
			if(mode.equals(getResources().getString(R.string.mode_classic)) || mode.equals(getResources().getString(R.string.mode_reverse))) {
				finalScore = args.getInt("score");
				sequencesPlayed = args.getInt("sequences_played");
				perfects = args.getInt("perfects");
				totHits = args.getInt("tot_hits");
				totMisses = args.getInt("tot_misses");
				hitsPercent = args.getFloat("hits_percent");
				
				// Exactly 0 happens when there were misses but no hits. If both counts were 0, the
				// percentage is NaN, this comparison is false and achievement 81 is not reported.
				if(hitsPercent == 0) {
					// Report losing with 0% hits percent
					BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(81, 100.0f);
				}
			} else if(mode.equals(getResources().getString(R.string.mode_survival))) {
				finalScore = args.getInt("score");
				sequencesPlayed = args.getInt("sequences_played");
				perfects = args.getInt("perfects");
				totHits = args.getInt("tot_hits");
				totMisses = args.getInt("tot_misses");
				hitsPercent = args.getFloat("hits_percent");
				
				if(hitsPercent == 0) {
					// Report losing with 0% hits percent
					BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(81, 100.0f);
				}
			}
		}
		
		// Inilialize stats container (for animation)
		statsContainer = (LinearLayout) rootView.findViewById(R.id.stats_container);
		
		// Instantiate "Home" button layout
		homeBTN = (TextView)rootView.findViewById(R.id.left_btn);
		homeBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		homeBTN.setText(getResources().getString(R.string.home));
		homeBTN.setOnClickListener(this);
		
		// Instantiate "Retry" button layout
		retryBTN = (TextView)rootView.findViewById(R.id.right_btn);
		retryBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		retryBTN.setText(getResources().getString(R.string.retry));
		retryBTN.setOnClickListener(this);
				
		// Mode and difficulty labels
		modeLabel = (TextView) rootView.findViewById(R.id.mode_label);
		modeLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		modeTV = (TextView) rootView.findViewById(R.id.mode_tv);
		modeTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		difficultyLabel = (TextView) rootView.findViewById(R.id.difficulty_label);
		difficultyLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		difficultyTV = (TextView) rootView.findViewById(R.id.difficulty_tv);
		difficultyTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		modeLabel.setText(getResources().getString(R.string.mode) + " : ");
		difficultyLabel.setText(getResources().getString(R.string.difficulty) + " : ");
		
		modeTV.setText(mode);
		if(mode.equals(getResources().getString(R.string.mode_survival))) {
			// Survival has no chosen difficulty because it rises during play, so a dash is shown.
			difficultyTV.setText("-");
		} else {
			difficultyTV.setText(difficulty);
		}
		
		// Game over TextView
		gameOverTV = (TextView) rootView.findViewById(R.id.game_over_tv);
		gameOverTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		// Stats labels
		scoreLabel = (TextView) rootView.findViewById(R.id.score_label);
		scoreLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		correctTilesLabel = (TextView) rootView.findViewById(R.id.correct_tiles_label);
		correctTilesLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		wrongTilesLabel = (TextView) rootView.findViewById(R.id.wrong_tiles_label);
		wrongTilesLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		sequencesLabel = (TextView) rootView.findViewById(R.id.sequences_label);
		sequencesLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		perfectsLabel = (TextView) rootView.findViewById(R.id.perfects_label);
		perfectsLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		// Stats textviews
		scoreTV = (TextView) rootView.findViewById(R.id.score_tv);
		scoreTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		correctTilesTV = (TextView) rootView.findViewById(R.id.correct_tiles_tv);
		correctTilesTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		wrongTilesTV = (TextView) rootView.findViewById(R.id.wrong_tiles_tv);
		wrongTilesTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		sequencesTV = (TextView) rootView.findViewById(R.id.sequences_tv);
		sequencesTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		perfectsTV = (TextView) rootView.findViewById(R.id.perfects_tv);
		perfectsTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		// Social share layout
		shareLabel = (TextView) rootView.findViewById(R.id.share_label);
		shareLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		fbShareBTN = (ImageButton) rootView.findViewById(R.id.fb_share_btn);
		fbShareBTN.setOnClickListener(this);

		// Start Transition animation
		startEnterAnimation();
		
		// Register arena handler
		arenaHandler = new ArenaHandler();
		// Registered before the delayed lookup is posted, so the handler is in place when
		// leaderboard callbacks arrive.
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		// The same id is passed to the score request below.
		leaderboardId = ArenaManager.getLeaderboardId(getActivity(), mode, difficulty);
		
		// Setup progress dialog
		progressDialog = new ProgressDialog(getActivity());
		// The dialog is only configured here; it is shown later and only when online.
		progressDialog.setMessage(getResources().getString(R.string.data_save));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Post new score to leaderboard if any
		scoreLookupHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// When offline, nothing is requested and the dialog is never shown, so no callback
				// is needed to dismiss it.
				if(!BDArenaConnector.getInstance().isOffline()) {
					// Get local player data
					BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();
					
					// Get current leaderboard score
					BDArenaConnector.getInstance()
					.getLeaderboardsConnector()
					.getScoreForPlayerWithAuid(playerData.getAuid(), leaderboardId);
					
					// Show saving data progress dialog
					progressDialog.show();
				}
			};
		}, 650);

		// Return inflated view
		return rootView;
	}
	
	
	/**
	 * Cleanup is repeated here so destruction without going through home or retry still stops
	 * callbacks and the pending lookup. Unregistering the same handler twice depends on the
	 * connector's behaviour.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
		scoreLookupHandler.removeCallbacksAndMessages(null);
	}
	
	
	/************************************************************
	 * 
	 * Private Methods
	 * 
	 ************************************************************/
	
	// Fill in the stats and show the enter animation
	private void startEnterAnimation() {

		// Italian grouping gives 12345 as "12.345" for every stat shown.
		NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ITALIAN);
		
		// Scales from nothing to full size around the view centre. Combined with the full turn
		// below, the stats panel spins in.
		Animation containerPopIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		Animation containerRotate = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		
		// true makes both children share the set's interpolator; the duration set on the set
		// applies to both.
		AnimationSet containerSpinIn = new AnimationSet(true);
		containerSpinIn.addAnimation(containerPopIn);
		containerSpinIn.addAnimation(containerRotate);
		containerSpinIn.setDuration(AnimConfig.ANIM_DURATION_LONG);
		// Keeps the end frame (full size) after the animation finishes.
		containerSpinIn.setFillAfter(true);
		
		Animation buttonPopIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		// One Animation instance is started on several views below, so they all pop in together.
		buttonPopIn.setDuration(AnimConfig.ANIM_DURATION_LONG);
		buttonPopIn.setFillAfter(true);
		
		// Both branches fill the same fields the same way; any other mode leaves the stats text
		// untouched.
		if(mode.equals(getResources().getString(R.string.mode_classic)) || mode.equals(getResources().getString(R.string.mode_reverse))) {
			scoreLabel.setText(Html.fromHtml(getResources().getString(R.string.score) + " : "));
			String scoreString = numberFormat.format(finalScore); 
			scoreTV.setText(scoreString);
			correctTilesLabel.setText(Html.fromHtml(getResources().getString(R.string.tiles_correct) + " : "));
			String hitsString = numberFormat.format(totHits); 
			correctTilesTV.setText(hitsString);
			wrongTilesLabel.setText(Html.fromHtml(getResources().getString(R.string.tiles_wrong) + " : "));
			String missesString = numberFormat.format(totMisses); 
			wrongTilesTV.setText(missesString);
			sequencesLabel.setText(Html.fromHtml(getResources().getString(R.string.sequences) + " : "));
			String seqString = numberFormat.format(sequencesPlayed); 
			sequencesTV.setText(seqString);
			perfectsLabel.setText(Html.fromHtml(getResources().getString(R.string.perfects) + " : "));
			String perfString = numberFormat.format(perfects); 
			perfectsTV.setText(perfString);
		} else if(mode.equals(getResources().getString(R.string.mode_survival))) {
			
			scoreLabel.setText(Html.fromHtml(getResources().getString(R.string.score) + " : "));
			String scoreString = numberFormat.format(finalScore); 
			scoreTV.setText(scoreString);
			correctTilesLabel.setText(Html.fromHtml(getResources().getString(R.string.tiles_correct) + " : "));
			String hitsString = numberFormat.format(totHits); 
			correctTilesTV.setText(hitsString);
			wrongTilesLabel.setText(Html.fromHtml(getResources().getString(R.string.tiles_wrong) + " : "));
			String missesString = numberFormat.format(totMisses); 
			wrongTilesTV.setText(missesString);
			sequencesLabel.setText(Html.fromHtml(getResources().getString(R.string.sequences) + " : "));
			String seqString = numberFormat.format(sequencesPlayed); 
			sequencesTV.setText(seqString);
			perfectsLabel.setText(Html.fromHtml(getResources().getString(R.string.perfects) + " : "));
			String perfString = numberFormat.format(perfects); 
			perfectsTV.setText(perfString);
		}
		
		// Only these views animate; the game-over text and the other labels appear without an
		// animation.
		statsContainer.startAnimation(containerSpinIn);
		homeBTN.startAnimation(buttonPopIn);
		retryBTN.startAnimation(buttonPopIn);
		fbShareBTN.startAnimation(buttonPopIn);
		modeLabel.startAnimation(buttonPopIn);
	}
	
	
	/************************************************************
	 * 
	 * Public User Interaction Methods
	 * 
	 ************************************************************/
	

	@Override
	public void onClick(View v) {
				
		// Home and retry are disabled before navigating so a second tap cannot start another
		// fragment transaction. The share button is not disabled.
		if(v == homeBTN) {			
			// Disable buttons
			homeBTN.setEnabled(false);
			retryBTN.setEnabled(false);
			
			// Play tap sound
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_BUTTON_TAP);
			
			// Go back to HOME fragment
			backToHome();
		} else if (v == retryBTN) {
			// Disable buttons
			homeBTN.setEnabled(false);
			retryBTN.setEnabled(false);
			
			// Play tap sound
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_BUTTON_TAP);
			
			// Retry same game 
			retryGame();
		} else if(v == fbShareBTN) {
			// Sharing leaves this screen up and reports achievement 80 on every tap.
			FacebookManager.getInstance(getActivity()).initScoreShareIntent(String.valueOf(finalScore), mode);
		
			// Report facebook share achievement
			BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(80, 100.0f);
		}
	}
	
	
	// Start new game
	public void retryGame() {
		
		// Classic is the default, so any mode not matching reverse or survival (case-insensitive)
		// restarts as classic.
		GameFragment toFragment = new GameModeClassicFragment();
		if(mode.equalsIgnoreCase(getResources().getString(R.string.mode_reverse))) {
			toFragment = new GameModeReverseFragment();
		} else if(mode.equalsIgnoreCase(getResources().getString(R.string.mode_survival))) {
			toFragment = new GameModeSurvivalFragment();
		}
		
		FragmentsManager.getInstance(getActivity()).setContentFragment(toFragment, true, AnimConfig.TRANSACTION_FLIP_IN);
		// This screen stays during the flip out; its handler must not answer the next screen's requests.
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
		scoreLookupHandler.removeCallbacksAndMessages(null);
	}
	
	
	// Go back to home fragment
	public void backToHome() {
		
		// Toggle music
		try {
			// Any exception from toggling music is caught and ignored, so navigation home still
			// happens.
			AudioManager.getInstance(getActivity()).toggleMusic();
		} catch(Exception e) {
				e.getMessage();
		}
		
		// Cleanup comes after the transaction request, as in retryGame.
		FragmentsManager.getInstance(getActivity()).setContentFragment(new HomeFragment(), true, AnimConfig.TRANSACTION_FLIP_OUT);
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
		scoreLookupHandler.removeCallbacksAndMessages(null);
	}


	
	/************************************************************
	 * 
	 * Arena Handler
	 * 
	 ************************************************************/
	
	
	private class ArenaHandler extends BDArenaConnectorAdapter {
		
		
		/**
		 * The leaderboardId parameter shadows the field, so any post goes to the leaderboard named
		 * in the callback. Example: stored 800, final 1000 posts 200; with a final score of 800 or
		 * less nothing is posted and the flow ends here.
		 */
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid,
				int score, int placement, BDArenaPlayerData playerData, int leaderboardId) {
			// When a post is made, the dialog stays up until one of the post callbacks below
			// dismisses it.
			if(finalScore > score) {
				BDArenaConnector.getInstance().getLeaderboardsConnector().postScore((finalScore - score), leaderboardId);
			} else {
				progressDialog.dismiss();
				
				// Take screenshot for score share
				FacebookManager.getInstance(getActivity()).takeScoreScreenshot();
			}
		}

		
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid,
				int leaderboardId, BDArenaError error) {
			// A player with no entry yet gets the full final score posted. Any other error ends
			// the flow without posting.
			if(error.getCode() == ArenaManager.ERROR_PLAYER_NOT_FOUND) {
				BDArenaConnector.getInstance().getLeaderboardsConnector().postScore(finalScore, leaderboardId);
			} else {
				progressDialog.dismiss();
				
				// Take screenshot for score share
				FacebookManager.getInstance(getActivity()).takeScoreScreenshot();
			}
		}
		
		
		@Override
		public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {
			// Every finishing path does the same two steps: dismiss the dialog, then take the
			// screenshot used for sharing.
			progressDialog.dismiss();
			
			// Take screenshot for score share
			FacebookManager.getInstance(getActivity()).takeScoreScreenshot();
		}
		
		@Override
		public void arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(
				int leaderboardId, BDArenaError error) {
			// A failed post ends the flow the same way as a successful one; there is no retry.
			progressDialog.dismiss();
			
			// Take screenshot for score share
			FacebookManager.getInstance(getActivity()).takeScoreScreenshot();
		}
		
		@Override
		public void arenaAchievementsReportAchievementSuccessfullyCompletedWithData(
				BDArenaAchievementData ach) {
			// After a successful achievement report, the connector's notification panel is
			// switched on.
			super.arenaAchievementsReportAchievementSuccessfullyCompletedWithData(ach);
			
			// Enable the achievement notification panel
			BDArenaConnector.getInstance().getAchievementsConnector().setUseNotificationPanel(true);
		}
		
		
		@Override
		public void arenaAchievementsReportAchievementDidFailWithError(BDArenaError error) {
			// Only delegates to the adapter's default handling.
			super.arenaAchievementsReportAchievementDidFailWithError(error);
		}
	}

	
	
}
