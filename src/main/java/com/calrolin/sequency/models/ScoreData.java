package com.calrolin.sequency.models;

import com.calrolin.bdarenaconnector.data.BDArenaScoreData;

import java.io.Serializable;

/**
 * One leaderboard row, copied from the arena's score data so that it can travel in a Bundle.
 */
public class ScoreData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String playerName;
	private int playerScore;
	private String playerImageThumb;

	public ScoreData(BDArenaScoreData scoreData) {
		playerName = scoreData.getPlayerData().getNickname();
		playerScore = scoreData.getScore();
		playerImageThumb = scoreData.getPlayerData().getAvatarImageThumb();
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getPlayerScore() {
		return playerScore;
	}

	public String getPlayerImageThumb() {
		return playerImageThumb;
	}
}
