/*
 * Runs the survival variant of the game on top of GameFragment by overriding its setup, pacing,
 * scoring and end-of-game hooks. The player has a single life and no bonus life, and difficulty
 * rises with sequencesPlayed rather than with a chosen setting. That counter drives three things:
 * the number of boxes grows at rounds 4, 7 and 10; the time per sequence shrinks every two rounds;
 * and the final difficulty label is picked from the same thresholds. Statistics go out as a Bundle
 * whose keys GameResultsFragment reads back.
 */
package com.calrolin.sequency.fragments;

import android.os.Bundle;
import android.util.TypedValue;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GameModeSurvivalFragment extends GameFragment {
	
	/**
	 * Round thresholds shared by computeSequenceNumBoxes and computeGameStats, so a box-count step
	 * and a difficulty-label step happen at the same sequence count.
	 */
	private static final int LIMIT_ROUND_EASY = 4;
	private static final int LIMIT_ROUND_NORMAL = 7;
	private static final int LIMIT_ROUND_HARD = 10;

	
	/************************************************************
	 * 
	 * Protected Methods (Overrides)
	 * 
	 ************************************************************/

	@Override
	protected void initModeAndDifficulty() {

		// Survival has 1 life
		life = 1;
		
		// Survival always starts with 4 boxes to display
		sequenceNumBoxes = 4;
		
		// Set the difficulty bonus
		difficultyBonus = 100;
		
		// Report survival mode played
		if(!SettingsManager.getBooleanProperty(SettingsManager.MODE_SURVIVAL_PLAYED)) {
			// The flag is set before reporting, so achievement 78 is reported at most once per
			// stored settings state: 100 if classic was already played, otherwise 50.
			SettingsManager.setBooleanProperty(SettingsManager.MODE_SURVIVAL_PLAYED, true);
			if(SettingsManager.getBooleanProperty(SettingsManager.MODE_CLASSIC_PLAYED)) {
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(78, 100.0f);
			} else {
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(78, 50.0f);
			}
		}
		
		// Get leaderboard personal score
		BDArenaConnector.getInstance()
		.getLeaderboardsConnector()
		.getScoreForPlayerWithAuid(BDArenaConnector.getInstance().
				getLocalPlayerData().getAuid(), 
				ArenaManager.LEADERBOARD_ID_SURVIVAL);
		
	}



	@Override
	protected void initInterface() {
		
		// Setup score, sequence and lives
		lifeTV.setText(String.valueOf(life));
		// The score label is reused from the base layout and set to the plain score text here.
		scoreTV.setText(String.valueOf(score));
		scoreLabel.setText(getResources().getString(R.string.score));
		frontBonusTV.setText(getResources().getString(R.string.mode_survival));
		// With exactly one life left, the life box gets the red highlight background.
		if(life == 1) lifeTV.setBackgroundResource(R.drawable.box_white_stroke_redlight);
	}


	@Override
	protected Bundle computeGameStats() {
		
		// Compute game closing difficulty reached
		String difficultyReached;
		// Example: 8 sequences fails the first two tests and falls into the range from 7 up to but
		// not including 10, so it gives "hard"; 10 or more gives "extreme".
		if(sequencesPlayed < LIMIT_ROUND_EASY) {
			difficultyReached = getResources().getString(R.string.difficulty_easy);
		} else if(sequencesPlayed >= LIMIT_ROUND_EASY && sequencesPlayed < LIMIT_ROUND_NORMAL) {
			difficultyReached = getResources().getString(R.string.difficulty_normal);
		} else if(sequencesPlayed >= LIMIT_ROUND_NORMAL && sequencesPlayed < LIMIT_ROUND_HARD) {
			difficultyReached = getResources().getString(R.string.difficulty_hard);
		} else {
			difficultyReached = getResources().getString(R.string.difficulty_extreme);
		}
		
		// Float arithmetic: 3 hits and 1 miss give 300/4 = 75.0. If both counts are 0, 0f/0f
		// yields NaN instead of throwing.
		hitsPercent = (totHits * 100f) / (totHits + totMisses);
		// Collect game stats and return them
		Bundle args = new Bundle();
		// These key strings must match the ones GameResultsFragment reads from its arguments.
		args.putInt("score", score);
		args.putInt("sequences_played", sequencesPlayed);
		args.putInt("perfects", perfects);
		args.putInt("longest_streak", longestStreak);
		args.putInt("tot_hits", totHits);
		args.putInt("tot_misses", totMisses);
		args.putFloat("hits_percent", hitsPercent);
		args.putString("difficulty_reached", difficultyReached);
		return args;
	}

	

	@Override
	protected void computeSequenceNumBoxes() {
		// Uses equality, not ranges, so the count changes only when sequencesPlayed equals a limit
		// exactly; at any other value the previous count is kept. Passing 4, 7 and 10 in turn
		// gives 5, 6 and then 7 boxes.
		if(sequencesPlayed == LIMIT_ROUND_EASY) {
			sequenceNumBoxes = 5;
		} else if(sequencesPlayed == LIMIT_ROUND_NORMAL) {
			sequenceNumBoxes = 6;
		} else if(sequencesPlayed == LIMIT_ROUND_HARD) {
			sequenceNumBoxes = 7;
			
			// Report reaching 10 sequences
			BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(87, 100.0f);
		}
	}

	
	
	@Override
	protected void computeSequenceTime() {
		// Steps down by 1000 every two sequences, starting at 9000, with a floor of 3000. Example:
		// sequencesPlayed 5 falls in [4,6) and gives 7000.
		if(sequencesPlayed < 2){
			sequenceTime = 9000;	
		} else if(sequencesPlayed >= 2 && sequencesPlayed < 4) {
			sequenceTime = 8000;
		} else if(sequencesPlayed >= 4 && sequencesPlayed < 6) {
			sequenceTime = 7000;	
		} else if(sequencesPlayed >= 6 && sequencesPlayed < 8) {
			sequenceTime = 6000;	
		} else if(sequencesPlayed >= 8 && sequencesPlayed < 10) {
			sequenceTime = 5000;	
		} else if(sequencesPlayed >= 10 && sequencesPlayed < 12) {
			sequenceTime = 4000;	
		} else if(sequencesPlayed >= 12){
			sequenceTime = 3000;
		}

		// Restarts the countdown from the full allowance for the new sequence.
		sequenceTimeLeft = sequenceTime;
		elapsedTime = 0;
	}


	@Override
	protected void computeBonusScore() {
		// Survival mode uses a fixed bonus multiplier
		multiplier = 10;
		// The multiplier is set before delegating, so the base computation uses 10.
		super.computeBonusScore();
	}
	
	
	@Override
	protected void updateScore() {
		// Update and show player's score
		score += latestBoxPoints;
		// The Italian locale groups thousands with a period, so 123456 becomes "123.456".
		NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ITALIAN);
		String scoreString = numberFormat.format(score);
		scoreTV.setText(scoreString);
		
		// For formatted scores longer than 6 characters shrink the font to fit
		if(scoreString.length() > 6) {
			// The smaller size is never undone in this method, so once the score reaches seven
			// characters (e.g. "100.000") the text stays small for the rest of the game.
			scoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
		}	
	}


	@Override
	protected String getEventMessageText() {
		
		String msg = "";
		// Only a sequence with every attempt a hit gets a message; any other result returns an
		// empty string.
		if(numHits == numAttempts) {
			msg = getResources().getString(R.string.message_perfect);
		}
		
		return msg;
	}

	
	@Override
	protected boolean hasBonusLife() {
		// Survival never grants an extra life.
		return false;
	}
	
}
