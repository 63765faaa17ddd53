/*
 * Drives the example's GoogleGamesActivity through its lifecycle and reads whether it is connected
 * from toasts and from the static score and achievement stores. Connection follows start and stop;
 * showLeaderboard and showAchievements connect first and start their screen with a fixed request
 * code; results from those screens can drop or restore the connection; and a failed connection
 * runs at most one resolution at a time.
 */
package net.priralia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesActivityTest {
	/**
	 * Same id the example activity returns, so scores are looked up under it.
	 */
	private static final String LEADERBOARD = "example-leaderboard";

	@Before
	public void setUp() {
		// The stores are static and outlive each test, so they are emptied first.
		Games.Leaderboards.mScores.clear();
		Games.Achievements.mUnlocked.clear();
	}

	/**
	 * Pops the oldest unread started-for-result record, so each call checks the next screen
	 * opened.
	 */
	private int nextRequestCode(Activity pActivity) {
		return shadowOf(pActivity).getNextStartedActivityForResult().requestCode;
	}

	@Test
	public void signsInFromStartToStopAndOffersScoresAndAchievements() {
		ActivityController<UILibraryExample.GamesActivity> controller = Robolectric
				.buildActivity(UILibraryExample.GamesActivity.class).setup();
		UILibraryExample.GamesActivity activity = controller.get();
		assertEquals("Connected!!!", ShadowToast.getTextOfLatestToast());
		activity.submitScore(7);
		activity.unlockAchievement("first-ride");
		assertEquals(Long.valueOf(7), Games.Leaderboards.mScores.get(LEADERBOARD));
		assertEquals("[first-ride]", Games.Achievements.mUnlocked.toString());
		activity.showLeaderboard();
		// The leaderboard screen uses request code 1001 and the achievements screen 1002.
		assertEquals(1001, nextRequestCode(activity));
		activity.showAchievements();
		assertEquals(1002, nextRequestCode(activity));

		// Stopping disconnects: the score is refused with a toast, and the stored 7 stays.
		controller.pause().stop();
		activity.submitScore(8);
		assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
		assertEquals(Long.valueOf(7), Games.Leaderboards.mScores.get(LEADERBOARD));
	}

	@Test
	public void beforeAConnectionScoresAreRefusedAndScreensConnectFirst() {
		ActivityController<UILibraryExample.GamesActivity> controller = Robolectric
				.buildActivity(UILibraryExample.GamesActivity.class).create();
		UILibraryExample.GamesActivity activity = controller.get();
		activity.submitScore(5);
		activity.unlockAchievement("early");
		assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
		assertNull(Games.Leaderboards.mScores.get(LEADERBOARD));
		assertFalse(Games.Achievements.mUnlocked.contains("early"));

		// Showing a screen while disconnected connects first, so the next score is kept.
		activity.showAchievements();
		assertEquals(1002, nextRequestCode(activity));
		activity.submitScore(6);
		assertEquals(Long.valueOf(6), Games.Leaderboards.mScores.get(LEADERBOARD));

		controller.start().stop();
		activity.showLeaderboard();
		assertEquals(1001, nextRequestCode(activity));
		// Further starts open no screen, so the earlier request is not replayed.
		controller.start().stop().start();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void activityResults() {
		UILibraryExample.GamesActivity activity = Robolectric.buildActivity(UILibraryExample.GamesActivity.class).setup().get();
		// Reconnect required shows a toast with the request code and leaves the activity
		// disconnected.
		activity.onActivityResult(1001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals("Result_reconnect_required 1001", ShadowToast.getTextOfLatestToast());
		activity.submitScore(1);
		assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());

		// RESULT_OK on request 0 reconnects, so the next score is kept.
		activity.onActivityResult(0, Activity.RESULT_OK, null);
		activity.submitScore(2);
		assertEquals(Long.valueOf(2), Games.Leaderboards.mScores.get(LEADERBOARD));

		activity.onActivityResult(0, GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, null);
		assertEquals("RESULT_APP_MISCONFIGURED", ShadowToast.getTextOfLatestToast());
		// Other results fall through to a toast naming both codes; RESULT_CANCELED is 0.
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertEquals("requestCode0 resultCode 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedConnectionRunsOneResolutionAtATime() {
		UILibraryExample.GamesActivity activity = Robolectric.buildActivity(UILibraryExample.GamesActivity.class).setup().get();
		PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		// The first failure with a resolution starts its intent sender under request 0; a second
		// failure while that one is pending only toasts the error code.
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		assertEquals("Connection Failed: 4", ShadowToast.getTextOfLatestToast());

		// The result for request 0 ends the pending resolution; a later failure without one toasts
		// its code.
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		activity.onConnectionFailed(new ConnectionResult(7, null));
		assertEquals("Connection Failed: 7", ShadowToast.getTextOfLatestToast());
	}
}
