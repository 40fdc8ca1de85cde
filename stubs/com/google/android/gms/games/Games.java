package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services' Games entry point (sign-in service): the player's leaderboard scores
 * and unlocked achievements, kept in memory (public, for tests to read), and the intents of their screens.
 */
public final class Games {
	public static final Object API = "Games.API";

	public static class Leaderboards {
		public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (!scores.containsKey(leaderboardId)) {
				scores.put(leaderboardId, new ArrayList<Long>());
			}
			// Every score is appended; Google's leaderboards keep only the player's best.
			scores.get(leaderboardId).add(score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}

	public static class Achievements {
		public static final Set<String> unlocked = new HashSet<String>();

		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
