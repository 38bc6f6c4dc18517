// Stand-in for the BD Arena service library (in-memory, no server): the connector; auth, sign-in, ads, and answers posted later to observers.
package com.calrolin.bdarenaconnector;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAdClipConfigData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaAchievementsConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaLeaderboardsConnector;
import com.calrolin.bdarenaconnector.utils.BDParams;
import com.calrolin.bdarenaconnector.utils.BDUtils;
import com.calrolin.utils.NetManager;
import com.peltevel.android.controller.OISdisplayAdController;
import com.peltevel.android.controller.OISinstreamController;
import com.peltevel.android.model.OISmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class BDArenaConnector {

	private static BDArenaConnector instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDArenaConnectorAdapter> observers = new ArrayList<>();
	private final BDArenaAchievementsConnector achievements = new BDArenaAchievementsConnector();
	private final BDArenaLeaderboardsConnector leaderboards = new BDArenaLeaderboardsConnector();
	private final Map<String, BDArenaPlayerData> players = new HashMap<>();
	private final BDArenaPlayerData guest = new BDArenaPlayerData(1, "Guest", false);
	private final Context context;
	private final String appKey;
	private BDArenaPlayerData localPlayer = guest;
	private String accessToken;
	private boolean online;
	private OISinstreamController clip;

	private BDArenaConnector(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public static void initializeWithAppKey(Activity activity, String appKey, boolean unused) {
		instance = new BDArenaConnector(activity.getApplicationContext(), appKey);
	}

	public static BDArenaConnector getInstance() {
		return instance;
	}

	public void registerEventsObserver(BDArenaConnectorAdapter observer) {
		observers.add(observer);
	}

	public void unregisterEventsObserver(BDArenaConnectorAdapter observer) {
		observers.remove(observer);
	}

	// Stand-in internals, used by the modules: later delivery to the observers registered then.
	public void deliver(Consumer<BDArenaConnectorAdapter> event) {
		handler.post(() -> {
			for (BDArenaConnectorAdapter o : new ArrayList<>(observers))
				event.accept(o);
		});
	}

	public Context getContext() {
		return context;
	}

	// What BDHashing reads for a request of the local player about one leaderboard or achievement.
	public BDParams params(String idKey, int id) {
		BDParams p = new BDParams();
		p.put("auid", localPlayer.getAuid());
		p.put(idKey, id);
		p.put("accessToken", accessToken);
		p.put("appKey", appKey);
		return p;
	}

	public void requestAuth() {
		boolean connected = NetManager.isDeviceConnected(context);
		boolean alreadyMet = online;
		handler.post(() -> {
			online = connected;
			if (connected)
				setLocalPlayer(localPlayer);
		});
		deliver(connected ? o -> o.arenaConnectorAuthReceivedForLocalPlayerWithData(localPlayer, alreadyMet, false)
				: o -> o.arenaConnectorAuthFailedForLocalPlayerWithError(new BDArenaError(0)));
	}

	public boolean isOffline() {
		return !online;
	}

	public boolean isLocalPlayerAuthenticated() {
		return online;
	}

	public BDArenaPlayerData getLocalPlayerData() {
		return localPlayer;
	}

	public BDArenaAchievementsConnector getAchievementsConnector() {
		return achievements;
	}

	public BDArenaLeaderboardsConnector getLeaderboardsConnector() {
		return leaderboards;
	}

	private void setLocalPlayer(BDArenaPlayerData player) {
		localPlayer = player;
		accessToken = BDUtils.md5(player.getAuid() + ":" + System.nanoTime());
	}

	// Console login: a new nickname registers a new player, a known one logs it in. True on success.
	public boolean login(String nickname) {
		if (!online || nickname.isEmpty()) {
			deliver(o -> o.arenaConnectorLoginFailedForLocalPlayerWithError(new BDArenaError(0)));
			return false;
		}
		BDArenaPlayerData known = players.get(nickname);
		if (known == null) {
			BDArenaPlayerData player = new BDArenaPlayerData(players.size() + 2, nickname, true);
			players.put(nickname, player);
			setLocalPlayer(player);
			deliver(o -> o.arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(player));
		} else {
			setLocalPlayer(known);
			deliver(o -> o.arenaConnectorLoginSuccessForLocalPlayerWithData(known));
		}
		return true;
	}

	// Console logout: back to the guest. True on success.
	public boolean logout() {
		if (localPlayer == guest) {
			deliver(o -> o.arenaConnectorLogoutFailedForLocalPlayerWithError(new BDArenaError(0)));
			return false;
		}
		setLocalPlayer(guest);
		deliver(o -> o.arenaConnectorLogoutSuccess());
		return true;
	}

	public void advRequestAdClipInView(Activity activity, RelativeLayout container, BDArenaAdClipConfigData config) {
		if (!online) {
			deliver(o -> o.arenaAdvConnectorClipDidFailToReceiveAd(container, new BDArenaError(0)));
			return;
		}
		clip = new OISinstreamController(new OISmodel(container));
		clip.setResponseListener(new OISinstreamController.ResponseListener() {
			public void linearPreparedToPlay() { deliver(o -> o.arenaAdvConnectorClipReadyToPlay(container)); }
			public void didFailLoad() { deliver(o -> o.arenaAdvConnectorClipDidFailToReceiveAd(container, new BDArenaError(0))); }
			public void proceedStart() { deliver(o -> o.arenaAdvConnectorClipDidFinishPlayback(container, 0)); }
			public void pauseContent(boolean pause) {}
			public void proceedEnd() {}
			public void showControls() {}
			public void hideControls() {}
			public int[] updateDimensions(int rWidth, int rHeight) { return new int[] { rWidth, rHeight }; }
			public void midrollIsActive(boolean state) {}
			public boolean handleClickThru(String url) { return false; }
			public void willShowAd() {}
			public void updateProgress(int currentTime, int duration, int percentage) {}
		});
		clip.onBeforeContent();
	}

	public void advPlayAdClipInView(RelativeLayout container) {
		clip.startLinearAd();
		handler.postDelayed(clip::stopLinearAd, 3000);
	}

	public void advRequestSmartphoneFullscreenBanner() {
		if (!online) {
			deliver(o -> o.arenaAdvConnectorDidFailToReceiveAdForFullscreenBannerViewWithError(null, new BDArenaError(0)));
			return;
		}
		LinearLayout banner = new LinearLayout(context);
		RelativeLayout holder = new RelativeLayout(context);
		float dp = context.getResources().getDisplayMetrics().density;
		banner.addView(holder, new LinearLayout.LayoutParams((int) (300 * dp), (int) (250 * dp)));
		OISdisplayAdController ad = new OISdisplayAdController(new OISmodel(holder));
		ad.setResponseListener(new OISdisplayAdController.ResponseListener() {
			public void willShowAd() { deliver(o -> o.arenaAdvConnectorDidReceiveAdForFullscreenBannerView(banner)); }
			public void didFailLoad() { deliver(o -> o.arenaAdvConnectorDidFailToReceiveAdForFullscreenBannerViewWithError(banner, new BDArenaError(0))); }
			public int[] updateDimensions(int rWidth, int rHeight) { return new int[] { rWidth, rHeight }; }
			public boolean handleClickThru(String url) { return false; }
		});
		ad.startAd();
	}
}
