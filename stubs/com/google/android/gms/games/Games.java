/*
 * Stand-in for Google Play services, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. Sign-in always succeeds; nothing reaches a Google server.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Leaderboards and achievements kept in memory; their screens are plain intents. */
public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public static class Leaderboards {
        /** The last score submitted to each leaderboard. */
        public final Map<String, Long> mScores = new HashMap<String, Long>();

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            mScores.put(leaderboardId, score);
        }
    }

    public static class Achievements {
        public final Set<String> mUnlocked = new HashSet<String>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            mUnlocked.add(achievementId);
        }
    }
}
