/*
 * Runs a colour memory game: each round shows a row of randomly coloured boxes one at a time,
 * hides them, then lets the player repeat the colours on four buttons against a countdown. Control
 * passes through chained animation listeners and Handler delays: generateSequence pops the boxes
 * in, animateSequencerToLeft reveals them in turn, animateEnterSequencerToRight hides them and
 * starts updateTimer, checkColorMatch scores each press, and resetSequence clears the row and
 * calls generateSequence again. Lives, score, streak and per-round counters live in protected
 * fields shared with subclasses, which fill the protected hooks that set box count, time,
 * difficulty and score display. When life reaches zero, or the player leaves, gameOver fades the
 * screen and requests a full screen ad, and the ArenaHandler callbacks decide when
 * leaveGameFragment moves to the home or results screen.
 */
package com.calrolin.sequency.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.FragmentsManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;
import com.calrolin.sequency.config.AnimConfig;
import com.calrolin.utils.ScreenManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Subclasses must give life, sequenceNumBoxes, sequenceTime, sequenceTimeLeft and difficultyBonus
 * their values through the hooks, because this class only reads or decrements them; while life
 * keeps its default of zero, onClick ignores every colour press.
 */
public class GameFragment extends Fragment implements OnClickListener {
	
	/**
	 * Pause in milliseconds between revealing the last box and flipping the whole row back to hide
	 * it.
	 */
	private static final int SEQUENCE_HOLD_TIME = 2000;
	/**
	 * Delay in milliseconds between the last answer of a round and resetSequence, so the hit and
	 * KO marks stay on screen meanwhile.
	 */
	private static final int SEQUENCE_RESET_TIME = 1500;
	/**
	 * Countdown tick in milliseconds; timeBonus is counted in these ticks, so a 5000 ms round
	 * holds 50 of them.
	 */
	private static final int TIMER_INTERVAL = 100;
		
	/**
	 * Height of the score header, subtracted from the screen width in initGameGrid together with
	 * sequencerHeight.
	 */
	private int scoreBoxHeight;
	/**
	 * Sequencer row height; a quarter of it also sets the grid margins.
	 */
	private int sequencerHeight;		
	private LinearLayout gridFirstRow;
	private LinearLayout gridSecondRow;
	private RelativeLayout gameGrid;
	private View blueBTN;
	private View purpleBTN;
	private View greenBTN;
	private View orangeBTN;
	private LinearLayout sequencer;	
	private ImageView backgroundIMG;
	
	/**
	 * Observer registered with the arena connector in onCreateView and unregistered in onDestroy
	 * and leaveGameFragment.
	 */
	private BDArenaConnectorAdapter arenaHandler;
	
	protected TextView lifeLabel;
	protected TextView lifeTV;
	protected TextView scoreLabel;
	protected TextView scoreTV;
	protected TextView highScoreLabel;
	/**
	 * Also receives the leaderboard score from ArenaHandler, and checkColorMatch compares its text
	 * with the MODE setting before playing the bonus KO animation.
	 */
	protected TextView frontBonusTV;
	protected TextView backBonusTV;
	private ViewAnimator bonusFlipper; 
	private TextView timerTV;
	private TextView eventTV;
	private Button leaveMatchBTN;
	
	/**
	 * Rounds generated so far; animateSequencerToLeft skips the sequencer sound while it is still
	 * 1.
	 */
	protected int sequencesPlayed = 0;
	
	/**
	 * Starts at zero here, so a subclass must raise it before play. It can briefly go below zero
	 * after a large loss in updateLife, until the life animation clamps it back to zero.
	 */
	protected int life;
	protected int score = 0;
	protected int streak = 0;
	/**
	 * Milliseconds counted by updateTimer; nothing in this class sets it back to zero, so it keeps
	 * growing across rounds.
	 */
	protected int elapsedTime = 0;
	protected int perfects = 0;
	protected int longestStreak = 0;
	protected int totHits = 0;
	protected int totMisses = 0;
	
	/**
	 * Full length of the current round in milliseconds; the countdown animation length and the
	 * time bonus both come from it.
	 */
	protected int sequenceTime;
	/**
	 * Milliseconds left in the round, lowered by 100 on each tick of updateTimer.
	 */
	protected int sequenceTimeLeft;
	protected int sequenceNumBoxes;
	/**
	 * Boxes answered this round, right or wrong; by default it is also the index of the next box
	 * to check, and resetSequence zeroes it.
	 */
	protected int numAttempts = 0;
	/**
	 * Correct answers this round; once it equals sequenceNumBoxes the round is perfect and the
	 * timer ticks stop.
	 */
	protected int numHits = 0;
	/**
	 * Points for each matched box, added to the score at once for every box but the last of a
	 * round.
	 */
	protected int difficultyBonus;
	/**
	 * Scales the time bonus in computeBonusScore; this class never changes it from 1.
	 */
	protected int multiplier = 1;
	protected String difficulty;
	/**
	 * While the clock runs it holds the ticks still left; computeBonusScore turns it into bonus
	 * points, and resetSequence zeroes it.
	 */
	protected float timeBonus = 0;
	protected float hitsPercent = 0;
	
	/**
	 * Set true only when the hide animation finishes and false only in resetSequence; it gates
	 * button presses, timer ticks and the delayed resets.
	 */
	private boolean sequenceStarted = false;
	/**
	 * Every box's pop-in listener checks the same condition, so this flag lets only the first one
	 * start the reveal chain; it is cleared once the round opens.
	 */
	private boolean animatingEnter = false;
	/**
	 * Set by the leave button so that leaveGameFragment goes to the home screen instead of the
	 * results.
	 */
	private boolean leavingMatch = false;
	
	/**
	 * Built once in onCreateView and reused each round; updateTimer replaces its listener and
	 * duration before each start.
	 */
	private AnimationSet timerSpinOut;
	private AnimationSet timerSpinIn;
	/**
	 * Fade and bounce-down played on the front bonus text when a miss breaks a streak.
	 */
	private AnimationSet bonusKO;
	
	/**
	 * One flipper per box of the current round, in display order, each tagged with its colour
	 * index 0 to 3. Pop-out listeners remove entries, and the next round is built only once the
	 * list is empty.
	 */
	protected ArrayList<ViewAnimator> sequencerBoxFlippersList = new ArrayList<ViewAnimator>();		

	private InterstitialAd adMobInterstitial;
	private LinearLayout bannerWrapper;
	private RelativeLayout bannerContainer;
	private ImageView closeAdBTN;
	/**
	 * Banner view last handed over by the arena connector; closeAD removes it from
	 * bannerContainer.
	 */
	private LinearLayout latestTargetView = null;	
	
	/**
	 * Points of the last box answered: difficultyBonus on a hit, zero on a miss, then raised by
	 * the time bonus and doubled on a perfect in computeBonusScore.
	 */
	protected int latestBoxPoints;			
			
	/**
	 * Binds every view, then runs hooks and setup in a fixed order: mode and difficulty, the
	 * sequence time that the spin-out is built with, interface and grid, and finally the ready
	 * message and first round, which animate together. It also stops background music, registers
	 * the arena observer and counts this game in the settings.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		View rootView = inflater.inflate(R.layout.fragment_game_single_player, container, false);
		
		gameGrid = (RelativeLayout)rootView.findViewById(R.id.game_grid);
		gridFirstRow = (LinearLayout)rootView.findViewById(R.id.grid_first_row);
		gridSecondRow = (LinearLayout)rootView.findViewById(R.id.grid_second_row);
		sequencer = (LinearLayout)rootView.findViewById(R.id.sequencer);
			
		blueBTN = rootView.findViewById(R.id.blue_btn);
		blueBTN.setOnClickListener(this);
		purpleBTN = rootView.findViewById(R.id.purple_btn);
		purpleBTN.setOnClickListener(this);
		greenBTN = rootView.findViewById(R.id.green_btn);
		greenBTN.setOnClickListener(this);
		orangeBTN = rootView.findViewById(R.id.orange_btn);
		orangeBTN.setOnClickListener(this);
								
		backgroundIMG = (ImageView)rootView.findViewById(R.id.background_img);
		
		lifeLabel = (TextView)rootView.findViewById(R.id.life_label);
		lifeLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		lifeTV = (TextView)rootView.findViewById(R.id.life_tv);
		lifeTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		scoreLabel = (TextView)rootView.findViewById(R.id.score_label);
		scoreLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		highScoreLabel = (TextView)rootView.findViewById(R.id.highscore_label);
		highScoreLabel.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		scoreTV = (TextView)rootView.findViewById(R.id.score_tv);
		scoreTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		frontBonusTV = (TextView)rootView.findViewById(R.id.front_bonus_tv);
		frontBonusTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		backBonusTV = (TextView)rootView.findViewById(R.id.back_bonus_tv);
		backBonusTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		timerTV = (TextView)rootView.findViewById(R.id.timer_tv);
		timerTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		
		eventTV = (TextView)rootView.findViewById(R.id.event_tv);
		eventTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
	
		leaveMatchBTN = (Button)rootView.findViewById(R.id.leave_match_btn);
		leaveMatchBTN.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		// Appends spacing and an X to the localized leave text.
		leaveMatchBTN.setText(getResources().getString(R.string.message_leave_match) + "     X");
		leaveMatchBTN.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Leaving works only once a round has started; life and score are zeroed before
				// gameOver, and the button is disabled so it can't fire twice.
				if (sequenceStarted) {
					leaveMatchBTN.setEnabled(false);
					leavingMatch = true;
					life = 0;
					score = 0;
					gameOver();
				}				
			}
		});
		
		bonusFlipper = (ViewAnimator)rootView.findViewById(R.id.bonus_flipper);
		
		// Dimension values in pixels, used by initGameGrid to size the square grid.
		sequencerHeight = (int)getResources().getDimension(R.dimen.sequencer_height);
		scoreBoxHeight = (int)getResources().getDimension(R.dimen.game_header_height);
				
		initModeAndDifficulty();		
		// Must run after initModeAndDifficulty: the first sequence time depends on its difficulty.
		computeSequenceTime();
		
		// timer spin out animation (resize + rotate)
		Animation timerResizeOut = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		Animation timerRotateOut = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		timerSpinOut = new AnimationSet(true);
		// Uses sequenceTime as computeSequenceTime just set it; updateTimer sets the duration
		// again before each countdown.
		timerSpinOut.setDuration(sequenceTime);
		timerSpinOut.setFillAfter(true);		
		timerSpinOut.addAnimation(timerResizeOut);
		timerSpinOut.addAnimation(timerRotateOut);
		
		// timer spin in animation (resize + rotate)
		Animation timerResizeIn = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// Reverse of the spin-out: grows back from half size while rotating the other way, over
		// ANIM_DURATION_LONG.
		Animation timerRotateIn = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		timerSpinIn = new AnimationSet(true);
		timerSpinIn.setDuration(AnimConfig.ANIM_DURATION_LONG);
		timerSpinIn.setFillAfter(true);
		timerSpinIn.addAnimation(timerResizeIn);
		timerSpinIn.addAnimation(timerRotateIn);
		
		// bonus KO animation (fade out + fall down bounce)
		Animation bonusFadeOut = new AlphaAnimation(1, 0);
		// Drops the bonus text 25 pixels while it fades; the bounce interpolator makes it land
		// with a bounce.
		Animation bonusFallDown = new TranslateAnimation(0, 0, 0, 25);
		bonusKO = new AnimationSet(true);
		bonusKO.setDuration(AnimConfig.ANIM_DURATION_LONG);
		bonusKO.setInterpolator(new BounceInterpolator());
		bonusKO.addAnimation(bonusFadeOut);
		bonusKO.addAnimation(bonusFallDown);
		bonusKO.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		// initInterface is a subclass hook, called only after the views above are bound.
		initInterface();
		initGameGrid();	
		
		// shows a "Ready!" message before a new sequence is generated
		showReadyToGo();	

		// Both the ready message and this first round only start animations, so they run at the
		// same time.
		generateSequence();
		
		// stops the background music
		if (AudioManager.getInstance(getActivity()).getMediaPlayer().isPlaying()) {
			// Any exception from toggleMusic is caught and ignored, so the game screen still
			// opens.
			try {
				AudioManager.getInstance(getActivity()).toggleMusic();
			}
			catch (Exception e) {
				// do nothing
				e.getMessage();
			}
		}
					
		arenaHandler = new ArenaHandler();
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		
		// increments the number of games played
		SettingsManager.setIntProperty(SettingsManager.COUNT_GAMES_PLAYED, SettingsManager.getIntProperty(SettingsManager.COUNT_GAMES_PLAYED) + 1);
		// reports achievements to BDArena
		if (SettingsManager.getIntProperty(SettingsManager.COUNT_GAMES_PLAYED) <= 50) {
	    	// Achievement 82 gets twice the games played, so 25 games report 50 and the 50th game
	    	// reports 100; past 50 nothing is sent.
	    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(82, SettingsManager.getIntProperty(SettingsManager.COUNT_GAMES_PLAYED) * 2);
	    }
		
		// Ad views are bound last; they are only used after game over.
		bannerWrapper = (LinearLayout)rootView.findViewById(R.id.banner_wrapper);
		bannerContainer = (RelativeLayout)rootView.findViewById(R.id.banner_container);		
		closeAdBTN = (ImageView)rootView.findViewById(R.id.close_ad_btn);
		closeAdBTN.setOnClickListener(this);		
		
		return rootView;
	}
	
	/**
	 * leaveGameFragment also unregisters the observer on the way out through the ad flow.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();		
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}
	
	/**
	 * interstitialOpen is set when a banner or interstitial is shown after game over; coming back
	 * while it is still set closes the ad and leaves for the next screen.
	 */
	@Override
	public void onResume() {
		super.onResume();			
		// leaves the game when returning while an ad is open
		if (ArenaManager.interstitialOpen) {
			closeAD();	
			leaveGameFragment();
		}
	}
	
	/**
	 * Each colour button maps to the colour index that generateSequence stores in the box tags: 0
	 * blue, 1 purple, 2 green, 3 orange. Presses count only in a running round with life left and
	 * while boxes remain unanswered, which keeps getSequencerBoxToFlip in range; the orange check
	 * uses the list size, which holds one flipper per box. The fade has no fill, so the button
	 * returns to full opacity.
	 */
	@Override
    public void onClick(View v) {
		// button fading animation
		Animation fadeOut = new AlphaAnimation(1, 0.5f);
		fadeOut.setDuration(AnimConfig.ANIM_DURATION_SHORT);
		// relates the buttons to their respective click events
		if (v == blueBTN) {
    		if (sequenceStarted && life > 0) {
    			blueBTN.startAnimation(fadeOut);
    			if (numAttempts < sequenceNumBoxes) {
    				checkColorMatch(0);
    			}
    		}
    	} else if (v == purpleBTN) {
    		if (sequenceStarted && life > 0) {
    			purpleBTN.startAnimation(fadeOut);
    			if (numAttempts < sequenceNumBoxes) {
    				checkColorMatch(1);
    			}
    		}
    	} else if (v == greenBTN) {
    		if (sequenceStarted && life > 0) {
    			greenBTN.startAnimation(fadeOut);
    			if (numAttempts < sequenceNumBoxes) {
    				checkColorMatch(2);
    			}
    		}
    	} else if (v == orangeBTN) {
    		if (sequenceStarted && life > 0) {
    			orangeBTN.startAnimation(fadeOut);
    			if (numAttempts < sequencerBoxFlippersList.size()) {
    				checkColorMatch(3);
    			}
    		}
    	} else if (v == closeAdBTN) {
    		// Closing the banner ad ends the game screen.
    		closeAD();
    		leaveGameFragment();
    	}
    }

	/**
	 * Sizes a square grid from the screen width minus the header and sequencer heights; a width of
	 * 1080 with a header of 160 and a sequencer of 120 gives an 800 grid, 400 rows and a 200
	 * timer.
	 */
	private void initGameGrid() {
		int sideSize = ScreenManager.getScreenWidth(getActivity()) - scoreBoxHeight - sequencerHeight;
		
		// The top and bottom margin is a quarter of the sequencer height, passed through
		// ScreenManager.parseDP.
		int marginSize = ScreenManager.parseDP(sequencerHeight / 4, getActivity());
		
		// sets appropriate size and position of the game grid
		RelativeLayout.LayoutParams gridLP = new RelativeLayout.LayoutParams(sideSize, sideSize);		
		gridLP.setMargins(0, marginSize, 0, marginSize);
		gridLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		gridLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gameGrid.setLayoutParams(gridLP);
			
		// sets appropriate size of the rows in the game grid
		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sideSize / 2, 120);
		gridFirstRow.setLayoutParams(rowLP);
		gridSecondRow.setLayoutParams(rowLP);	
		
		// sets appropriate size of the timer text view
		RelativeLayout.LayoutParams timerLP = new RelativeLayout.LayoutParams(sideSize / 4, sideSize / 4);
		timerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		timerTV.setLayoutParams(timerLP);
		
	}

	/**
	 * Builds a new row: computeSequenceNumBoxes sets the count, each box gets a random colour
	 * index stored as its flipper tag, and all boxes pop in together while the timer spins back
	 * in. The first pop-in to end with every box in place starts the reveal chain after
	 * ANIM_HOLD_TIME.
	 */
	private void generateSequence() {		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Random randomGenerator = new Random();
		
		// Counted before the boxes are built, so it is 1 during the first round.
		sequencesPlayed++;
		
		computeSequenceNumBoxes();	
		
	    for (int i = 0; i < sequenceNumBoxes ; i++) {
	    	LinearLayout.LayoutParams sequencerBoxLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	    	sequencerBoxLP.setMargins(1, 1, 1, 1);
	    	// Integer division of 120, so 5 boxes get a weight of 24 each and 7 boxes get 17 each.
	    	sequencerBoxLP.weight = 120 / sequenceNumBoxes;
	    	
	    	RelativeLayout sequencerBox = (RelativeLayout)inflater.inflate(R.layout.view_box_sequencer, null);
	    	sequencerBox.setLayoutParams(sequencerBoxLP);
	    	
	    	ViewAnimator boxFlipper = (ViewAnimator)sequencerBox.findViewById(R.id.sequencer_box_flipper);
	    	// Added in the same order as the views, so a list index matches the box position in
	    	// the row.
	    	sequencerBoxFlippersList.add(boxFlipper);
	    	
	    	View boxSequencerFront = sequencerBox.findViewById(R.id.front_sequencer_box);
	    	// Colour index 0 to 3; the switch below, onClick and checkColorMatch all use the same
	    	// mapping.
	    	int random = randomGenerator.nextInt(4);
        	boxFlipper.setTag(random);	
        	switch (random) { 
    			case 0: 
    				boxSequencerFront.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
            	break;
    			case 1:	  
    				boxSequencerFront.setBackgroundColor(getResources().getColor(android.R.color.holo_purple));
            	break;       
    			case 2:	  
    				boxSequencerFront.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
            	break;  
    			case 3:	  
    				boxSequencerFront.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
            	break;       	
    		}	    	
	    	
	    	sequencer.addView(sequencerBox);
	    	
	    	// A "pop in" animation (scale from zero to one)
	    	Animation sequencerBoxPopIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);	    	
	    	sequencerBoxPopIn.setDuration(AnimConfig.ANIM_DURATION_LONG);
	    	sequencerBoxPopIn.setFillAfter(true);
	    	sequencerBoxPopIn.setAnimationListener(new AnimationListener() {						
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}					
				@Override
				public void onAnimationEnd(Animation animation) {				
					// All boxes are added in the loop before any pop-in can end, so the count
					// already matches on the first end; animatingEnter then keeps the others from
					// starting a second chain.
					if (sequencer.getChildCount() == sequenceNumBoxes && !animatingEnter) {
						
						// animates the sequencer (left side)
				    	animatingEnter = true;									  
					    new Handler().postDelayed(new Runnable() {	
						    @Override 
						    public void run() { 
						    	animateSequencerToLeft(0);
						    }    
				      	}, AnimConfig.ANIM_HOLD_TIME);	
					}		   
				}
			});	    	
	    	sequencerBox.startAnimation(sequencerBoxPopIn);	    	
	    }
	    
	    // The listener is replaced each round; the timer text stays empty while spinning in and
	    // then shows whole seconds, so 4500 ms shows 4.
	    timerSpinIn.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
				setTimerText("");
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				setTimerText(String.valueOf(sequenceTime / 1000));
			}
		});
	    
	    // the timer spins in while the sequence boxes pop in
	    timerTV.startAnimation(timerSpinIn);
	}

	/**
	 * Ends a round, either from the delayed call after the last answer or from the countdown
	 * running out. Unanswered boxes count as misses and each costs a life: with 6 boxes and 4
	 * answers, 2 misses and life drops by 2. If life remains, every box pops out and the last
	 * pop-out to finish clears the row and builds the next.
	 */
	private void resetSequence() {
		// After a fully answered round missingHits is 0, and updateLife(0) starts no animation.
		if (life > 0) {
			int missingHits = sequenceNumBoxes - numAttempts;
			totMisses += missingHits;
			updateLife(-missingHits);
		}
		
		// Cleared before the pop-out so presses and timer ticks stop during the transition.
		sequenceStarted = false;
		
		// resets the player attempts
		numAttempts = 0;
		numHits = 0;
		
		// resets the time bonus
		timeBonus = 0;
						
		// Reads life after the loss above; at zero or below no new round is built and the life
		// animation leads to gameOver.
		if (life > 0) {		
			// animates out each of the sequencer boxes			
			for (int i= 0; i < sequencerBoxFlippersList.size(); i++) {
				final ViewAnimator sequencerBoxFlipper = sequencerBoxFlippersList.get(i);
				Animation sequencerBoxPopOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
				sequencerBoxPopOut.setDuration(AnimConfig.ANIM_DURATION_LONG);
				sequencerBoxPopOut.setFillAfter(true);
				sequencerBoxPopOut.setAnimationListener(new AnimationListener() {							
					@Override
					public void onAnimationStart(Animation animation) {}						
					@Override
					public void onAnimationRepeat(Animation animation) {}						
					@Override
					public void onAnimationEnd(Animation animation) {
						// Removing by reference makes the order in which the pop-outs finish
						// irrelevant.
						sequencerBoxFlippersList.remove(sequencerBoxFlipper);
						if (sequencerBoxFlippersList.size() <= 0) {
							// removes all the sequencer boxes from the view
							sequencer.removeAllViews();							
							// generates the new sequence
							generateSequence();
						}									
					}
				});
				((View)sequencerBoxFlipper.getParent()).startAnimation(sequencerBoxPopOut);
			}
		}
	}
	
	/**
	 * Checks one press against the next box, marks it OK or KO, and updates score, lives, sounds
	 * and the saved colour counters. On the last box it calls computeBonusScore and schedules
	 * resetSequence after SEQUENCE_RESET_TIME; on every press it reports colour-hit progress.
	 */
	private void checkColorMatch(int color) {	
		// Fetched before numAttempts grows, so by default it is the box at index numAttempts.
		ViewAnimator sequencerBoxFlipper = getSequencerBoxToFlip();
		latestBoxPoints = 0;
		
		numAttempts++;
		NumberFormat nf;
		String formattedScore;
		// Checks the user matches the box color		
		if ((Integer)(sequencerBoxFlipper.getTag()) == color) {
			// if there is a match, then flips the box and animates the hit
			animateBoxOnHit(sequencerBoxFlipper, true);
			
			numHits++;
			totHits++;
			
			// Each color counter counts matched boxes only and stops at 10, so the four together
			// reach at most 40, and 40 * 2.5 gives a progress of 100.
			if (color == 0 && SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_BLUE) < 10) {
				SettingsManager.setIntProperty(SettingsManager.COUNT_HITS_BLUE, SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_BLUE) + 1);
			} else if (color == 1 && SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_PURPLE) < 10) {
				SettingsManager.setIntProperty(SettingsManager.COUNT_HITS_PURPLE, SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_PURPLE) + 1);
			} else if (color == 2 && SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_GREEN) < 10) {
				SettingsManager.setIntProperty(SettingsManager.COUNT_HITS_GREEN, SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_GREEN) + 1);
			} else if (color == 3 && SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_ORANGE) < 10) {
				SettingsManager.setIntProperty(SettingsManager.COUNT_HITS_ORANGE, SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_ORANGE) + 1);
			}
			
			// stores the points earned by the latest box
			latestBoxPoints = difficultyBonus;
			
			// The last box is left to computeBonusScore with its time bonus; with 4 boxes only the
			// first 3 hits add difficultyBonus here.
			if (numAttempts < sequenceNumBoxes) {
				score += difficultyBonus;
				// The Italian locale groups thousands with dots, so 12345 shows as 12.345.
				nf = DecimalFormat.getInstance(Locale.ITALIAN);
				formattedScore = nf.format(score);
				scoreTV.setText(formattedScore);
			}
			// With notes on tiles each colour plays its own note, otherwise one shared correct
			// sound plays.
			if (!SettingsManager.getBooleanProperty(SettingsManager.NOTES_ON_TILES)) {
				AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_TILE_CORRECT);
			} else {
				if (color == 0) {
					AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_BLUE);
				} else if (color == 1) {
					AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_PURPLE);
				} else if (color == 2) {
					AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_GREEN);
				} else if (color == 3) {
					AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_ORANGE);
				}
			}
		} else {
			// if user didn't match the box color, then "KO" the box in the sequencer list
			animateBoxOnHit(sequencerBoxFlipper, false);
			
			totMisses++;
			updateLife(-1);
						
			// Plays only when a streak of at least 2 is being broken and the label doesn't hold
			// the MODE setting text.
			if (streak >= 2 && !frontBonusTV.getText().toString().equals(SettingsManager.getStringProperty(SettingsManager.MODE))) {
				frontBonusTV.startAnimation(bonusKO);
			}				
						
			// plays the wrong tile sound effect
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_TILE_WRONG);
		}
		
		// The delayed reset runs only if the round is still marked started when it fires.
		if (numAttempts >= sequenceNumBoxes) {
			// adds any time bonus points to the score
			computeBonusScore();
			// resets the sequence
			new Handler().postDelayed(new Runnable() {		
		        @Override 
		        public void run() {
		        	if (sequenceStarted) {
		        		resetSequence();	        		
		        	}		         
		        }    
		    }, SEQUENCE_RESET_TIME);      			
		}
		
		int totalColorHits = SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_BLUE) + SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_PURPLE) + 
				SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_GREEN) + SettingsManager.getIntProperty(SettingsManager.COUNT_HITS_ORANGE);
		
		// reports achievements to BDArena
    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(79, totalColorHits * 2.5f);
	}
	
	/**
	 * Adds lifeAmount and, for any non-zero change, plays a fade and bounce on the life text. The
	 * shown number and the clamp to zero happen when that animation starts, the border and game
	 * over check when it ends, so a change of zero never reaches gameOver. Life of 9 or more
	 * reports achievement 86.
	 */
	private void updateLife(int lifeAmount) {
		// updates life
		life += lifeAmount;
		
		if (life >= 9) {
			// reports achievements to BDArena
	    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(86, 100.0f);
		}
		
		// life background image animation
		final Animation fadeIn = new AlphaAnimation(0, 1); 
		fadeIn.setDuration(0);  
		fadeIn.setFillAfter(true);  
		Animation fadeOut = new AlphaAnimation(1, 0); 
		Animation tremble = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		tremble.setInterpolator(new BounceInterpolator());
		AnimationSet lifeUpdated = new AnimationSet(true);
		lifeUpdated.setDuration(AnimConfig.ANIM_DURATION_LONG);
		lifeUpdated.addAnimation(fadeOut);
		lifeUpdated.addAnimation(tremble);
		lifeUpdated.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// A negative life from a loss of several boxes is clamped to zero here.
				if (life <= 0) {
					life = 0;
					lifeTV.setText("");
				} else {
					lifeTV.setText(String.valueOf(life));
				}				
			}				
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				// background border for lives changes depending on remaining lives
				switch(life) {				
					case 0:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_reddark);
						gameOver();
					break;
					case 1:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_redlight);	
					break;
					case 2:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_orangedark);	
					break;
					case 3:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_orangelight);	
					break;
					case 4:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_greenlight);	
					break;
					case 5:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_greendark);	
					break;
					default:
						lifeTV.setBackgroundResource(R.drawable.box_white_stroke_greendark);	
					break;
				}					
			}
		});
		
		if (lifeAmount != 0) {
			lifeTV.startAnimation(lifeUpdated);
		}			
	}
	
	/**
	 * Runs the countdown on a Handler, one tick per TIMER_INTERVAL, rescheduling itself while the
	 * round is started and not fully hit. Each tick lowers sequenceTimeLeft, stores the remaining
	 * ticks in timeBonus and shows whole seconds; when the loop stops, computeSequenceTime
	 * prepares the next round. With animate set it also starts the spin-out, whose end is what
	 * times the round out.
	 */
	private void updateTimer(final boolean animate) {
		// updates the timer
		new Handler().postDelayed(new Runnable() {	
	        @Override 
	        public void run() {
	        	if (sequenceStarted && numHits < sequenceNumBoxes) {
	        		elapsedTime += TIMER_INTERVAL;
        			sequenceTimeLeft -= TIMER_INTERVAL;
        			// Integer division, so 3800 ms left gives 38 ticks.
        			timeBonus = sequenceTimeLeft / TIMER_INTERVAL;
        			setTimerText(String.valueOf(sequenceTimeLeft / 1000));
	        		updateTimer(false);	        		
	        	} else {
        			computeSequenceTime();	
        		}         
	        }
	    }, TIMER_INTERVAL);
		
		if (animate) {
			timerSpinOut.setAnimationListener(new AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
					setTimerText(String.valueOf(sequenceTime / 1000));
				}			
				@Override
				public void onAnimationRepeat(Animation animation) {}				
				@Override
				public void onAnimationEnd(Animation animation) {
					setTimerText("0");
					// if boxes are still unanswered at the end of the countdown, then the sequence is reset
					if (numAttempts < sequenceNumBoxes && sequenceStarted) {
						resetSequence();		
					}
				}
			});
			// the countdown lasts this sequence's time
			timerSpinOut.setDuration(sequenceTime);
			timerTV.startAnimation(timerSpinOut);
		}
	}
	
	/**
	 * Turns remaining time into bonus points: ticks used, divided by 10, taken from 10. With 5000
	 * ms and 38 ticks left, 50 − 38 = 12, so 1.2 and a bonus of 8.8; a last-box hit worth 10
	 * becomes (int)(10 + 8.8 × 1) = 18, and 36 on a perfect. In this class it runs only after the
	 * last box is answered.
	 */
	protected void computeBonusScore() {
		// computes the timer bonus (based on unused time)
		timeBonus = sequenceTime / TIMER_INTERVAL - timeBonus;
		timeBonus /= 10;
		timeBonus = 10 - timeBonus;
		// A missed last box keeps zero points, so it gets no time bonus.
		if (latestBoxPoints > 0) {	
			latestBoxPoints = (int)(latestBoxPoints + timeBonus * multiplier);
		}
					
		// checks whether all the boxes have been selected correctly (without errors)
		if (numHits == sequenceNumBoxes) {
			streak++;
			perfects++;
			// perfect reward (doubles the box points)
			latestBoxPoints *= 2;
			if (streak > longestStreak) {
				longestStreak = streak;	
			}
			// elapsedTime is never reset in this class, so this check uses the total counted so
			// far.
			if (elapsedTime <= 1000) {
				// reports achievements to BDArena
		    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(84, 100.0f);	
			}
			SettingsManager.setIntProperty(SettingsManager.COUNT_PERFECTS, SettingsManager.getIntProperty(SettingsManager.COUNT_PERFECTS) + 1);
			// Progress 83 is the raw perfect count, sent only up to 100.
			if (SettingsManager.getIntProperty(SettingsManager.COUNT_PERFECTS) <= 100) {
				// reports achievements to BDArena
		    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(83, SettingsManager.getIntProperty(SettingsManager.COUNT_PERFECTS));	
			}
		} else {	
			if (streak > longestStreak) {
				longestStreak = streak;		
			}
			// the streak is reset if a perfect is not achieved
			streak = 0;
		}
		
		// grants a bonus life when the subclass allows it
		if (hasBonusLife()) {
			// Reported when the bonus life lifts the player from a single life.
			if (life == 1) {
				// reports achievements to BDArena
		    	BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(85, 100.0f);					
			}
			// Life is capped at 9 here, while the 1UP sound below plays even at the cap.
			if (life < 9) {
				updateLife(+1);
			}
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_1UP);
		}
		
		updateScore();
		
		String message = getEventMessageText();
		
		showEventMessage(message);
	}
	
	/**
	 * Fades every game view out over 1500 ms while the game over text fades in; once it has faded
	 * in, the timer and grid are hidden and a full screen banner is requested, and ArenaHandler
	 * acts on the reply.
	 */
	private void gameOver() {
		// animation for last element visualization
		Animation fadeOut = new AlphaAnimation(1, 0);  
		fadeOut.setDuration(1500);  
		fadeOut.setFillAfter(true);
		// show the game over message and open an ad
		Animation fadeIn = new AlphaAnimation(0, 1);  
		fadeIn.setDuration(1500);  
		fadeIn.setFillAfter(true);
		fadeIn.setAnimationListener(new AnimationListener() {				
			@Override
			public void onAnimationStart(Animation animation) {				
				eventTV.setText(getResources().getString(R.string.game_over));					
				// plays a sound effect
				AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_GAMEOVER);					
			}					
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				timerTV.setVisibility(View.INVISIBLE);
				gameGrid.setVisibility(View.INVISIBLE);
				// requests a full screen banner ad
				BDArenaConnector.getInstance().advRequestSmartphoneFullscreenBanner();				
			}
		});			
		eventTV.startAnimation(fadeIn);	
		
		
		// fades out all the elements in the game
		gameGrid.startAnimation(fadeOut);
		timerTV.startAnimation(fadeOut);
		leaveMatchBTN.startAnimation(fadeOut);
		bonusFlipper.startAnimation(fadeOut);
		lifeLabel.startAnimation(fadeOut);
		lifeTV.startAnimation(fadeOut);
		highScoreLabel.startAnimation(fadeOut);
		scoreLabel.startAnimation(fadeOut);
		scoreTV.startAnimation(fadeOut);
		sequencer.startAnimation(fadeOut);
		backgroundIMG.startAnimation(fadeOut);
	}
	
	/**
	 * Flips every box back at once, with showPrevious undoing the showNext of the reveal, then
	 * after ANIM_DURATION_LONG opens the round: presses are let in, animatingEnter is cleared for
	 * the next row and the countdown starts with its spin-out.
	 */
	private void animateEnterSequencerToRight() {
		// makes all the sequence boxes flip back
		for (int i= 0; i < sequencerBoxFlippersList.size(); i++) {
			final ViewAnimator boxFlipper = sequencerBoxFlippersList.get(i);
			AnimatorSet flipRight = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_right);
			flipRight.setTarget(boxFlipper);
			flipRight.setDuration(AnimConfig.ANIM_DURATION_LONG);
			flipRight.start();			
		    new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() { 
		        	boxFlipper.showPrevious();	
				}
			}, AnimConfig.ANIM_HOLD_TIME);		    
		}
		
		new Handler().postDelayed(new Runnable() {	
	        @Override 
	        public void run() { 
	        	sequenceStarted = true;
	        	animatingEnter = false;
	        	updateTimer(true);
	        	// plays the keyboard activated sound effect
	            AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_KEYBOARD_ACTIVATED);
	        }    
	    }, AnimConfig.ANIM_DURATION_LONG);
	}
	
	/**
	 * Reveals boxes one at a time: each call flips box pos, then after ANIM_HOLD_TIME switches its
	 * face, plays its colour note and calls itself for pos + 1. Once pos passes the last box, the
	 * row stays shown for SEQUENCE_HOLD_TIME before animateEnterSequencerToRight hides it.
	 */
	private void animateSequencerToLeft(int pos) {
		// plays the sound effect for the appearance of the sequencer
		if (pos == 0 && sequencesPlayed > 1) {
            AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_SEQUENCER_IN);
		}
		if (pos < sequencerBoxFlippersList.size()) {
			final int nextPos = pos + 1;
			final ViewAnimator boxFlipper = sequencerBoxFlippersList.get(pos);
			AnimatorSet flipLeft = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_left);
			flipLeft.setTarget(boxFlipper); 
			flipLeft.setDuration(AnimConfig.ANIM_DURATION_LONG);
			flipLeft.start();
		    new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() { 
		        	// The next box starts as this box's note plays, so reveals are spaced
		        	// ANIM_HOLD_TIME apart.
		        	animateSequencerToLeft(nextPos);
		        	if ((Integer)(boxFlipper.getTag()) == 0) {
		        		AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_BLUE);
		        	}
		        	if ((Integer)(boxFlipper.getTag()) == 1) {
		        		AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_PURPLE);
		        	}
		        	if ((Integer)(boxFlipper.getTag()) == 2) {
		        		AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_GREEN);
		        	}
		        	if ((Integer)(boxFlipper.getTag()) == 3) {
		        		AudioManager.getInstance(getActivity()).playNote(AudioManager.NOTE_ORANGE);
		        	}
		        }    
		    }, AnimConfig.ANIM_HOLD_TIME);
		    new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() { 
		        	boxFlipper.showNext();	
				}
			}, AnimConfig.ANIM_HOLD_TIME);
		}
		else {
			new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() {		
		        	// flips the boxes back to the right
		        	animateEnterSequencerToRight();
				}							
			}, SEQUENCE_HOLD_TIME);
		}
	}
	
	/**
	 * Sets the OK or KO image, and on a miss also greys the box front, before flipping it and
	 * switching its face after ANIM_HOLD_TIME; a miss adds a short bounce once the flip ends.
	 */
	private void animateBoxOnHit(final ViewAnimator sequencerBoxFlipper, final boolean hit) {
		if (!hit) {
			View boxSequencerFront = sequencerBoxFlipper.findViewById(R.id.front_sequencer_box);
			boxSequencerFront.setBackgroundColor(getResources().getColor(R.color.grey_light));
			ImageView hitIMG = (ImageView)sequencerBoxFlipper.findViewById(R.id.hit_img);
			hitIMG.setBackgroundResource(R.drawable.ic_ko);
		} else {
			ImageView hitIMG = (ImageView)sequencerBoxFlipper.findViewById(R.id.hit_img);
			hitIMG.setBackgroundResource(R.drawable.ic_ok);
		}
		
		AnimatorSet flipBox = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_left);
		flipBox.setTarget(sequencerBoxFlipper);
		flipBox.setDuration(AnimConfig.ANIM_DURATION_LONG);
		flipBox.addListener(new AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator animation) {}			
			@Override
			public void onAnimationRepeat(Animator animation) {}			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!hit) {					
					Animation boxTremble = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
					boxTremble.setDuration(AnimConfig.ANIM_DURATION_SHORT);
					boxTremble.setInterpolator(new BounceInterpolator());
					sequencerBoxFlipper.startAnimation(boxTremble);
				}
			}			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		flipBox.start();
	    new Handler().postDelayed(new Runnable() {	
	        @Override 
	        public void run() { 
	        	sequencerBoxFlipper.showNext();	
			}
		}, AnimConfig.ANIM_HOLD_TIME);
	}

	/**
	 * Shows the ready text as one fade in and back out, then go with an overshoot grow and shrink,
	 * then fades and clears the text. Sounds are timed from the ready fade's start: get ready
	 * after ANIM_HOLD_TIME and, with notes on tiles off, the keyboard sound after 1750 ms.
	 */
	private void showReadyToGo() {
		final Animation fadeOut = new AlphaAnimation(1, 0);  
		fadeOut.setDuration(AnimConfig.ANIM_DURATION_SHORT);  
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new AnimationListener() {				
			@Override
			public void onAnimationStart(Animation animation) {}				
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				eventTV.setText("");
			}
		});			
		// go scaling animation
		final Animation scaleIn = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(AnimConfig.ANIM_DURATION_LONG);
		scaleIn.setInterpolator(new OvershootInterpolator());
		// One reversed repeat makes the text grow and then shrink back.
		scaleIn.setRepeatCount(1);
		scaleIn.setRepeatMode(Animation.REVERSE);
		scaleIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				eventTV.startAnimation(fadeOut);
			}
		});
		
		// the fade in lasts longer the bigger the sequence is
		int fadeInDuration =  sequenceNumBoxes * 500;		
		final Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(fadeInDuration);		
		fadeIn.setRepeatCount(1);
		fadeIn.setRepeatMode(Animation.REVERSE);
		fadeIn.setFillBefore(true);
		fadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// ready message animation
				eventTV.setText(getResources().getString(R.string.message_ready));
				// plays the get ready sound effect
			    new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() {
		        	AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_GETREADY);
		        }
			    }, AnimConfig.ANIM_HOLD_TIME);
				// plays the keyboard in sound effect
		        new Handler().postDelayed(new Runnable() {	
		        @Override 
		        public void run() {
		        	if (!SettingsManager.getBooleanProperty(SettingsManager.NOTES_ON_TILES)) {
		        		AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_KEYBOARD_IN);
		        	}
		        }    
			    }, 1750L);
			}				
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				// go message animation
				eventTV.setText(getResources().getString(R.string.message_go));
				eventTV.startAnimation(scaleIn);
				// plays the go sound effect
	            AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_GO);
			}
		});
		eventTV.startAnimation(fadeIn);
	}
	
	/**
	 * Blinks the message: the short fade runs four passes, in and out twice through repeat count 3
	 * in reverse, then a long fill-after fade clears the text. The default empty message shows
	 * nothing.
	 */
	private void showEventMessage(final String message) {
		final Animation fadeOut = new AlphaAnimation(1, 0);  
		fadeOut.setDuration(AnimConfig.ANIM_DURATION_LONG);  
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new AnimationListener() {				
			@Override
			public void onAnimationStart(Animation animation) {}				
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				eventTV.setText("");
			}
		});				
		final Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(AnimConfig.ANIM_DURATION_SHORT);		
		fadeIn.setRepeatCount(3);
		fadeIn.setRepeatMode(Animation.REVERSE);
		fadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				eventTV.setText(message);
			}				
			@Override
			public void onAnimationRepeat(Animation animation) {}				
			@Override
			public void onAnimationEnd(Animation animation) {
				eventTV.startAnimation(fadeOut);
			}
		});
		eventTV.startAnimation(fadeIn);
	}
	
	private void setTimerText(String text) {
		timerTV.setText(text);
	}
	
	/**
	 * Called first in onCreateView, before the time and interface hooks.
	 */
	protected void initModeAndDifficulty() {
		// to be implemented by subclasses
	}
	
	protected void initInterface() {
		// to be implemented by subclasses
	}
	
	/**
	 * Must set sequenceNumBoxes; generateSequence calls it at the start of each round before
	 * building boxes.
	 */
	protected void computeSequenceNumBoxes() {
		// to be implemented by subclasses
	}
	
	/**
	 * Called in onCreateView and whenever the timer loop stops; sequenceTime and sequenceTimeLeft
	 * get no value elsewhere in this class.
	 */
	protected void computeSequenceTime() {
		// to be implemented by subclasses
	}
	
	/**
	 * By default boxes are answered left to right; an override must return a flipper from the
	 * list, since its tag is read as the colour.
	 */
	protected ViewAnimator getSequencerBoxToFlip() {
		// may be overridden by subclasses
		return sequencerBoxFlippersList.get(numAttempts);		
	}
	
	/**
	 * Called once per fully answered round, after bonus points, streak and life are settled.
	 */
	protected void updateScore() {
		// to be implemented by subclasses
	}
	
	/**
	 * Its text is blinked by showEventMessage at the end of each fully answered round.
	 */
	protected String getEventMessageText() {
		// to be implemented by subclasses
		return "";
	}
	
	/**
	 * Returning true grants a life after each fully answered round, up to 9.
	 */
	protected boolean hasBonusLife() {
		// may be overridden by subclasses
		return true;
	}
	
	/**
	 * Becomes the results fragment's arguments in leaveGameFragment; the default passes null.
	 */
	protected Bundle computeGameStats() {
		// to be implemented by subclasses
		return null;
	}
	
	/**
	 * Clears the open-ad flag first so onResume won't leave again, then removes the banner view,
	 * ignoring any exception from the removal, and hides the wrapper.
	 */
	public void closeAD() {
		ArenaManager.interstitialOpen = false;
		try {
			bannerContainer.removeView(latestTargetView);	
		}
		catch (Exception e) {
			// do nothing
			e.getMessage();
		}			
		bannerWrapper.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Picks the next screen: home with a flip when the player used the leave button, otherwise
	 * results built from computeGameStats. Reached from the close button, from onResume after an
	 * ad, or one second after an AdMob load failure.
	 */
	public void leaveGameFragment() {
		if (leavingMatch) {
			// leaves the match if the user aborted it
			FragmentsManager.getInstance(getActivity()).setContentFragment(new HomeFragment(), 
					true, AnimConfig.TRANSACTION_FLIP_OUT);	
		} else {
			// opens the results fragment with the game stats
			Bundle args = computeGameStats();
			Fragment gameResultsFragment = new GameResultsFragment();
			gameResultsFragment.setArguments(args);
			FragmentsManager.getInstance(getActivity()).setContentFragment(gameResultsFragment, 
					true, AnimConfig.TRANSACTION_NO_ANIM);
		}
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}
	
	/**
	 * Receives arena connector events for this fragment: achievement results, the leaderboard
	 * score and the reply to the banner that gameOver requested. A failed banner falls back to an
	 * AdMob interstitial, and both ad paths set interstitialOpen so the game leaves when the ad is
	 * closed or the fragment resumes.
	 */
	private class ArenaHandler extends BDArenaConnectorAdapter { 
		@Override
		public void arenaAchievementsReportAchievementSuccessfullyCompletedWithData(BDArenaAchievementData node) {
			// Turns on the connector's notification panel after a successful report.
			BDArenaConnector.getInstance().getAchievementsConnector ().setUseNotificationPanel(true);
		}	
		@Override
		public void arenaAchievementsReportAchievementDidFailWithError(BDArenaError error) {}
		
		@Override
		public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId) {		
			// Shows the player's leaderboard score in the front bonus text with Italian digit
			// grouping.
			NumberFormat nf = DecimalFormat.getInstance(Locale.ITALIAN);
			String formattedScore = nf.format(score);
			frontBonusTV.setText(formattedScore);
		} 
		@Override
		public void arenaAdvConnectorDidReceiveAdForFullscreenBannerView(LinearLayout targetView) {
			// shows the Banner if an ad is received from BDArena	
			ArenaManager.interstitialOpen = true;			
			latestTargetView = targetView;			
			bannerWrapper.setVisibility(LinearLayout.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Inserted at index 0 of the container, so it is drawn below any later children.
			bannerContainer.addView(latestTargetView, 0, params);			
		}
		@Override
		public void arenaAdvConnectorDidFailToReceiveAdForFullscreenBannerViewWithError(LinearLayout targetView, BDArenaError error) {
			// shows an AdMob interstitial when the BDArena full screen banner fails
			adMobInterstitial = new InterstitialAd(getActivity());
			adMobInterstitial.setAdUnitId(getString(R.string.admob_unit_id));   
		    adMobInterstitial.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        	// Set before showing, so onResume leaves the game when the player returns from
		        	// the interstitial.
		        	ArenaManager.interstitialOpen = true;
		        	adMobInterstitial.show();
		        }				
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		        	// if an error occurs while loading an ad
					new Handler().postDelayed(new Runnable() {	
				        @Override 
				        public void run() { 
				        	leaveGameFragment();
						}
					}, 1000);
		        }
		    });	    
			AdRequest adRequest = new AdRequest.Builder().build();
		    adMobInterstitial.loadAd(adRequest);
		}
	}
	
}
