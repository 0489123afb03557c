// Stand-in for Play Games' leaderboards: the player's best scores; the leaderboard screen shows one.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId", EXTRA_SCORE = "score";
    private final Map<String, Long> best = new HashMap<>();

    LeaderboardsClient() {
    }

    /**
     * Keeps the highest score, whereas the real service follows each leaderboard's order, where
     * lower can be better.
     */
    public synchronized void submitScore(String leaderboardId, long score) {
        Long old = best.get(leaderboardId);
        if (old == null || score > old)
            best.put(leaderboardId, score);
    }

    public synchronized Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (best.containsKey(leaderboardId))
            intent.putExtra(EXTRA_SCORE, (long) best.get(leaderboardId));
        return Tasks.forResult(intent);
    }
}
