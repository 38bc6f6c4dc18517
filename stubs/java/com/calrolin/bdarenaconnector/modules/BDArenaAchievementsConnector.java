// Stand-in for the BD Arena service library (in-memory, no server): achievements reported per player, kept in memory.
package com.calrolin.bdarenaconnector.modules;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDHashing;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BDArenaAchievementsConnector {

	private final Map<Integer, Map<Integer, BDArenaAchievementData>> reported = new HashMap<>();
	private boolean useNotificationPanel;

	private Map<Integer, BDArenaAchievementData> localPlayerAchievements() {
		return reported.computeIfAbsent(BDArenaConnector.getInstance().getLocalPlayerData().getAuid(), k -> new TreeMap<>());
	}

	public void setUseNotificationPanel(boolean value) {
		useNotificationPanel = value;
	}

	// Keeps the highest percent reported by the local player for that id.
	public void reportAchievement(int achievementId, float percentComplete) {
		BDArenaConnector arena = BDArenaConnector.getInstance();
		if (arena.isOffline()) {
			arena.deliver(o -> o.arenaAchievementsReportAchievementDidFailWithError(new BDArenaError(0)));
			return;
		}
		BDParams params = arena.params("achievementId", achievementId);
		params.put("percentComplete", percentComplete);
		String signature = BDHashing.hashForReportAchievement(params);
		BDArenaAchievementData stored = localPlayerAchievements().get(achievementId);
		BDArenaAchievementData achievement = stored != null && stored.getPercentComplete() >= percentComplete ? stored
				: new BDArenaAchievementData(achievementId, percentComplete, signature);
		localPlayerAchievements().put(achievementId, achievement);
		if (useNotificationPanel && percentComplete >= 100 && (stored == null || stored.getPercentComplete() < 100))
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(arena.getContext(), "Achievement unlocked: " + achievement.getAchievementTitle(), Toast.LENGTH_SHORT).show());
		arena.deliver(o -> o.arenaAchievementsReportAchievementSuccessfullyCompletedWithData(achievement));
	}

	// The local player's reported achievements, ordered by id.
	public void loadAchievements() {
		BDArenaConnector arena = BDArenaConnector.getInstance();
		if (arena.isOffline()) {
			arena.deliver(o -> o.arenaAchievementsLoadAchievementsDidFailWithError(new BDArenaError(0)));
			return;
		}
		List<BDArenaAchievementData> list = new ArrayList<>(localPlayerAchievements().values());
		arena.deliver(o -> o.arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(list));
	}
}
