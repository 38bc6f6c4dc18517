// Stand-in for the BD Arena service library (in-memory, no server): a player's stored score on one leaderboard.
package com.calrolin.bdarenaconnector.data;

public class BDArenaScoreData {

	private final int score;
	private final BDArenaPlayerData playerData;
	// BDHashing signature of the last post, as a client would send it.
	private final String signature;

	public BDArenaScoreData(int score, BDArenaPlayerData playerData, String signature) {
		this.score = score;
		this.playerData = playerData;
		this.signature = signature;
	}

	public int getScore() {
		return score;
	}

	public BDArenaPlayerData getPlayerData() {
		return playerData;
	}
}
