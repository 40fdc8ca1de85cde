/*
 * Checks the Google Play Games path as the scripts use it. Before setupGameCenter a score answers
 * false and never reaches the API. After it, scores, achievements and both board screens answer
 * true. Games.Leaderboards.scores and Games.Achievements.unlocked record what reached the games
 * API.
 */
package cn.daldatix.gameapp.basegameutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.daldatix.gameapp.AppTestBase;
import cn.daldatix.gameapp.ShadowScripts;

import com.google.android.gms.games.Games;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameManagerTest extends AppTestBase {
	@Test
	public void signInThenScoresLeaderboardsAndAchievements() {
		String lb1 = "{\"id\":\"lb1\",\"score\":10}";
		assertEquals("7:false", call("submitScore", lb1));
		assertNull(Games.Leaderboards.scores.get("lb1"));
		assertEquals("7:true", call("setupGameCenter", "{}"));
		// Cleared so the answer read next can only come from the repeated setup, which must still
		// answer true.
		ShadowScripts.told.clear();
		assertEquals("7:true", call("setupGameCenter", "{}"));
		assertEquals("7:true", call("submitScore", lb1));
		assertEquals(Arrays.asList(10L), Games.Leaderboards.scores.get("lb1"));
		assertEquals("7:true", call("showLeaderBoards", "{}"));
		String lbAction = shadowOf(activity).getNextStartedActivityForResult().intent.getAction();
		assertEquals("7:true", call("completeAchievement", "{\"id\":\"a1\"}"));
		assertTrue(Games.Achievements.unlocked.contains("a1"));
		assertEquals("7:true", call("showAchievement", "{}"));
		String achAction = shadowOf(activity).getNextStartedActivityForResult().intent.getAction();
		// The leaderboard and achievement screens must be started with different actions.
		assertNotEquals(lbAction, achAction);
	}

	@Test
	public void scoreWithoutScoreIsLoggedNotAnswered() {
		call("setupGameCenter", "{}");
		// A score without its score value answers nothing; the count of told lines stays the same
		// and a JSONException is logged.
		int told = ShadowScripts.told.size();
		call("submitScore", "{\"id\":\"lb2\"}");
		assertEquals(told, ShadowScripts.told.size());
		assertNull(Games.Leaderboards.scores.get("lb2"));
		assertTrue(ShadowLog.getLogsForTag("gameapp").stream().anyMatch(l -> l.throwable instanceof JSONException));
	}
}
