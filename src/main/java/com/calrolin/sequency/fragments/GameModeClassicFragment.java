/*
 * Classic game rules built on GameFragment. initModeAndDifficulty sets five lives and four boxes
 * and reads the difficulty setting into difficulty. Every other method compares that string,
 * ignoring case, with the easy, normal, hard and extreme resource strings, so it must run first.
 * They share inherited counters such as sequencesPlayed, numHits, numAttempts, score and life to
 * set the box count, the sequence time, the score multiplier, the event messages and the
 * end-of-game stats.
 */
package com.calrolin.sequency.fragments;

import android.os.Bundle;
import android.util.TypedValue;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.sequency.ArenaManager;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class GameModeClassicFragment extends GameFragment {

	protected void initModeAndDifficulty() {
		life = 5;
		// A value that matches none of the four strings leaves difficultyBonus, the multiplier and
		// the sequence time at whatever they held before.
		difficulty = SettingsManager.getStringProperty(SettingsManager.DIFFICULTY);
		sequenceNumBoxes = 4;
		
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_easy))) {
			difficultyBonus = 20;
		} else if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal))) {
			difficultyBonus = 30;
		} else if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard))) {
			difficultyBonus = 70;
		} else if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme))) {
			difficultyBonus = 100;
		}
		
		// Classic mode achievements
		if (!SettingsManager.getBooleanProperty(SettingsManager.MODE_CLASSIC_PLAYED)) {
			// Classic mode played for the first time
			SettingsManager.setBooleanProperty(SettingsManager.MODE_CLASSIC_PLAYED, true);
			
			// This block runs only while MODE_CLASSIC_PLAYED is false, and that flag is set just
			// above. Achievement 78 is reported with 100 if survival mode was already played,
			// otherwise with 50.
			if (SettingsManager.getBooleanProperty(SettingsManager.MODE_SURVIVAL_PLAYED)) {
				// Survival mode previously played. Achievement completed
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(78, 100);
			} else {
				// Achievement started
				BDArenaConnector.getInstance().getAchievementsConnector().reportAchievement(78, 50);
			}
		}
		
		// Asks the leaderboards connector for the local player's score on the classic leaderboard,
		// keyed by the player's auid; the call returns nothing here.
		BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForPlayerWithAuid(BDArenaConnector.getInstance().getLocalPlayerData().getAuid(), ArenaManager.LEADERBOARD_ID_CLASSIC);
	}
	
	protected void initInterface() {
		lifeTV.setText(String.valueOf(life));
		scoreTV.setText(String.valueOf(score));
		frontBonusTV.setText(SettingsManager.getStringProperty(SettingsManager.MODE));
	
		// With one life left, the life box gets the red-light background.
		if (life == 1) {
			lifeTV.setBackgroundResource(R.drawable.box_white_stroke_redlight);
		}
	}
	
	protected Bundle computeGameStats() {
		// "##.##" with RoundingMode.DOWN truncates rather than rounds to at most two decimals. For
		// example, 3 hits and 1 miss give 300 / 4 = 75, and 2 hits and 1 miss give 66.66. US
		// symbols write the dot that Float.parseFloat reads, whatever the device locale.
		DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.DOWN);
		hitsPercent = (totHits * 100f) / (totHits + totMisses);
		hitsPercent = Float.parseFloat(df.format(hitsPercent));
		
		Bundle args = new Bundle();
		args.putInt("score", score);
		args.putInt("sequences_played", sequencesPlayed);
		args.putInt("perfects", perfects);
		args.putInt("longest_streak", longestStreak);
		args.putInt("tot_hits", totHits);
		args.putInt("tot_misses", totMisses);
		args.putFloat("hits_percent", hitsPercent);
		
		return args;
	}

	/**
	 * Boxes start at 4 and grow by one only when sequencesPlayed is exactly 4 on normal, 4 or 7 on
	 * hard, and 4, 7 or 10 on extreme, giving caps of 5, 6 and 7; easy stays at 4. Because the
	 * match is exact, a second call with the same count adds another box.
	 */
	protected void computeSequenceNumBoxes() {
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal))) {
			if (sequencesPlayed == 4) {
				sequenceNumBoxes++;
			}
		} else if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard))) {
			if (sequencesPlayed == 4 || sequencesPlayed == 7) {
				sequenceNumBoxes++;
			}
		} else if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme))) {
			if (sequencesPlayed == 4 || sequencesPlayed == 7 || sequencesPlayed == 10) {
				sequenceNumBoxes++;
			}
		}
	}
	
	/**
	 * Easy starts at 9000 and drops 1000 every 4 sequences, reaching 1000 from 32 on. Normal drops
	 * 1000 every 3 sequences, from 8000 to 2000. Hard goes 5000, 4000, then 3000, changing every 2
	 * sequences, and extreme is always 3000. For example, sequence 10 gives 7000 on easy and 5000
	 * on normal.
	 */
	protected void computeSequenceTime() {
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_easy))) {
			if (sequencesPlayed < 4) {
				sequenceTime = 9000;
			} else if (sequencesPlayed >= 4 && sequencesPlayed < 8) {
				sequenceTime = 8000;
			} else if (sequencesPlayed >= 8 && sequencesPlayed < 12) {
				sequenceTime = 7000;
			} else if (sequencesPlayed >= 12 && sequencesPlayed < 16) {
				sequenceTime = 6000;
			} else if (sequencesPlayed >= 16 && sequencesPlayed < 20) {
				sequenceTime = 5000;
			} else if (sequencesPlayed >= 20 && sequencesPlayed < 24) {
				sequenceTime = 4000;
			} else if (sequencesPlayed >= 24 && sequencesPlayed < 28) {
				sequenceTime = 3000;
			} else if (sequencesPlayed >= 28 && sequencesPlayed < 32) {
				sequenceTime = 2000;
			} else if (sequencesPlayed >= 32) {
				sequenceTime = 1000;
			}
		}		
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal))) {
			if (sequencesPlayed < 3) {
				sequenceTime = 8000;
			} else if (sequencesPlayed >= 3 && sequencesPlayed < 6) {
				sequenceTime = 7000;
			} else if (sequencesPlayed >= 6 && sequencesPlayed < 9) {
				sequenceTime = 6000;
			} else if (sequencesPlayed >= 9 && sequencesPlayed < 12) {
				sequenceTime = 5000;
			} else if (sequencesPlayed >= 12 && sequencesPlayed < 15) {
				sequenceTime = 4000;
			} else if (sequencesPlayed >= 15 && sequencesPlayed < 18) {
				sequenceTime = 3000;
			} else if (sequencesPlayed >= 18) {
				sequenceTime = 2000;
			}
		}
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard))) {
			if (sequencesPlayed < 2) {
				sequenceTime = 5000;
			} else if (sequencesPlayed >= 2 && sequencesPlayed <4) {
				sequenceTime = 4000;
			} else if (sequencesPlayed >= 4) {
				sequenceTime = 3000;
			}
		}
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme))) {
			sequenceTime = 3000;
		}
		// Each new time also resets the countdown and the elapsed counter, so a call starts the
		// sequence's clock afresh.
		sequenceTimeLeft = sequenceTime;
		elapsedTime = 0;
	}
	
	/**
	 * The multiplier (2, 4, 6 or 10) is set before the parent's computeBonusScore runs. The
	 * separate ifs are harmless because at most one of them can match.
	 */
	protected void computeBonusScore() {
		if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_easy))) {
			multiplier = 2;
		} if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_normal))) {
			multiplier = 4;
		} if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_hard))) {
			multiplier = 6;
		} if (difficulty.equalsIgnoreCase(getResources().getString(R.string.difficulty_extreme))) {
			multiplier = 10;
		}
		
		super.computeBonusScore();
	}
	
	protected void updateScore() {
		score += latestBoxPoints;
		// The Italian format groups thousands with dots: 99999 gives "99.999" (6 characters) and
		// 100000 gives "100.000" (7). Scores from 100000 up therefore switch to the small text
		// size, which is never set back here.
		NumberFormat nf = DecimalFormat.getInstance(Locale.ITALIAN);
		String formattedScore = nf.format(score);
		scoreTV.setText(formattedScore);
		if (formattedScore.length() > 6) {
			scoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
		}
	}

	/**
	 * The checks run in order: no hits, then up to half the attempts by integer division, then all
	 * attempts, then the rest. With 5 attempts, 1 or 2 hits give "go ahead", 3 or 4 give "well
	 * done" and 5 give "perfect". With 1 attempt the half is 0, so 1 hit counts as perfect.
	 */
	protected String getEventMessageText() {
		String message = null;
		if (numHits == 0) {
			message = getResources().getString(R.string.message_no_hits);
		} else if (numHits <= numAttempts/2) {
			message = getResources().getString(R.string.message_go_ahed);
		} else if (numHits == numAttempts) {
			message = getResources().getString(R.string.message_perfect);
			// The perfect sound plays even when the bonus life message then replaces the text.
			AudioManager.getInstance(getActivity()).playSound(AudioManager.SOUND_MATCH_PERFECT);
		} else {
			message = getResources().getString(R.string.message_well_done);
		}
		
		if (hasBonusLife()) {
			message = getResources().getString(R.string.message_life_bonus);
		}
		
		return message;
	}
	
	/**
	 * True whenever sequencesPlayed is a multiple of 3, including 0.
	 */
	protected boolean hasBonusLife() {
		return (sequencesPlayed % 3 == 0);
	}
	
}
