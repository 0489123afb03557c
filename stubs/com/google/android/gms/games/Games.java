// Stand-in for Play Games' entry point: each account's game clients, kept per process.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    private static final Map<String, Object[]> players = new HashMap<>();

    /**
     * Clients live per account email for the whole process, standing in for the server's
     * per-player state; the context is ignored.
     */
    private static synchronized Object[] of(GoogleSignInAccount account) {
        Object[] clients = players.get(account.getEmail());
        if (clients == null)
            players.put(account.getEmail(), clients = new Object[] {
                    new GamesClient(), new AchievementsClient(), new LeaderboardsClient(), new SnapshotsClient()});
        return clients;
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return (GamesClient) of(account)[0];
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return (AchievementsClient) of(account)[1];
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return (LeaderboardsClient) of(account)[2];
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return (SnapshotsClient) of(account)[3];
    }
}
