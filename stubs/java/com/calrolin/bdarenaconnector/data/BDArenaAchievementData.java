// Stand-in for the BD Arena service library (in-memory, no server): a player's reported achievement, with plain texts made from its id.
package com.calrolin.bdarenaconnector.data;

public class BDArenaAchievementData {

	private final int achievementId;
	private final float percentComplete;
	// BDHashing signature of the report, as a client would send it.
	private final String signature;

	public BDArenaAchievementData(int achievementId, float percentComplete, String signature) {
		this.achievementId = achievementId;
		this.percentComplete = percentComplete;
		this.signature = signature;
	}

	public String getAchievementTitle() {
		return "Achievement " + achievementId;
	}

	public String getAchievementDescription() {
		return "Reported by the app as achievement " + achievementId;
	}

	public int getPoints() {
		return 10;
	}

	public float getPercentComplete() {
		return percentComplete;
	}
}
