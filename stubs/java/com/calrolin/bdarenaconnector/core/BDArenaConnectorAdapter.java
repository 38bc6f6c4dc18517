// Stand-in for the BD Arena service library (in-memory, no server): observer of the connector's answers; every callback does nothing.
package com.calrolin.bdarenaconnector.core;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.List;

public abstract class BDArenaConnectorAdapter {

	// Auth and sign-in
	public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData playerData, boolean alreadyMet, boolean isOffline) {}
	public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error) {}
	public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData playerData) {}
	public void arenaConnectorLoginFailedForLocalPlayerWithError(BDArenaError error) {}
	public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData playerData) {}
	public void arenaConnectorLogoutSuccess() {}
	public void arenaConnectorLogoutFailedForLocalPlayerWithError(BDArenaError error) {}

	// Leaderboards
	public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {}
	public void arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}
	public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId) {}
	public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid, int leaderboardId, BDArenaError error) {}
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scoresArray) {}
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}

	// Achievements
	public void arenaAchievementsReportAchievementSuccessfullyCompletedWithData(BDArenaAchievementData achievement) {}
	public void arenaAchievementsReportAchievementDidFailWithError(BDArenaError error) {}
	public void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> achievements) {}
	public void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError error) {}

	// Ads
	public void arenaAdvConnectorClipReadyToPlay(RelativeLayout container) {}
	public void arenaAdvConnectorClipDidFailToReceiveAd(RelativeLayout container, BDArenaError error) {}
	public void arenaAdvConnectorClipDidFinishPlayback(RelativeLayout container, int finishStatusId) {}
	public void arenaAdvConnectorDidReceiveAdForFullscreenBannerView(LinearLayout banner) {}
	public void arenaAdvConnectorDidFailToReceiveAdForFullscreenBannerViewWithError(LinearLayout banner, BDArenaError error) {}
}
