// Stand-in for the BD Arena service library (in-memory, no server): leaderboards kept in memory per id and player.
package com.calrolin.bdarenaconnector.modules;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDHashing;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BDArenaLeaderboardsConnector {

	private final Map<Integer, Map<Integer, BDArenaScoreData>> boards = new HashMap<>();

	private Map<Integer, BDArenaScoreData> board(int leaderboardId) {
		return boards.computeIfAbsent(leaderboardId, k -> new LinkedHashMap<>());
	}

	// Adds the value to the local player's stored score.
	public void postScore(int value, int leaderboardId) {
		BDArenaConnector arena = BDArenaConnector.getInstance();
		if (arena.isOffline()) {
			arena.deliver(o -> o.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, new BDArenaError(0)));
			return;
		}
		BDArenaPlayerData player = arena.getLocalPlayerData();
		BDArenaScoreData stored = board(leaderboardId).get(player.getAuid());
		BDParams params = arena.params("leaderboardId", leaderboardId);
		params.put("score", value);
		board(leaderboardId).put(player.getAuid(), new BDArenaScoreData((stored == null ? 0 : stored.getScore()) + value, player, BDHashing.hashForPostScore(params)));
		arena.deliver(o -> o.arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId));
	}

	// Score and placement (1 = best) of one player, or error 401 when that player has no score there.
	public void getScoreForPlayerWithAuid(int auid, int leaderboardId) {
		BDArenaConnector arena = BDArenaConnector.getInstance();
		BDArenaScoreData s = board(leaderboardId).get(auid);
		if (arena.isOffline() || s == null) {
			int code = arena.isOffline() ? 0 : 401;
			arena.deliver(o -> o.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(auid, leaderboardId, new BDArenaError(code)));
			return;
		}
		int placement = 1 + (int) board(leaderboardId).values().stream().filter(x -> x.getScore() > s.getScore()).count();
		arena.deliver(o -> o.arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(auid, s.getScore(), placement, s.getPlayerData(), leaderboardId));
	}

	// A slice of the board, best first.
	public void getScoreForLeaderboardWithId(int leaderboardId, int offset, int limit) {
		BDArenaConnector arena = BDArenaConnector.getInstance();
		if (arena.isOffline()) {
			arena.deliver(o -> o.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, new BDArenaError(0)));
			return;
		}
		List<BDArenaScoreData> scores = board(leaderboardId).values().stream()
				.sorted((a, b) -> Integer.compare(b.getScore(), a.getScore())).skip(offset).limit(limit).collect(Collectors.toList());
		arena.deliver(o -> o.arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(leaderboardId, scores));
	}
}
