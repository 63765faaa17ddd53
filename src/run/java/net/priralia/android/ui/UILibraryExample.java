/*
 * Walks one caller through the library in order: a GoogleGamesActivity's sign-in, scores,
 * achievements, screens and result handling; the AdMob helper's device id and request; the Amazon
 * banner and interstitial with listeners that print each callback; a PanelView holding a Label and
 * a Button that is touched once; and a SoundManager. Every step prints its outcome through print,
 * so the output follows the order of the calls.
 */
package net.priralia.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.priralia.mbta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * One short example of an app that calls the shared library: it plays the caller's part, on the
 * stand-ins of stubs/, and prints what comes back. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UILibraryExample {

	/** A game's activity: its leaderboard and the view that shows the game's popups. */
	public static class GamesActivity extends GoogleGamesActivity {
		/**
		 * Serves both as the content view and as the view handed to the base class for popups.
		 */
		private View mPopupView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mPopupView = new FrameLayout(this);
			setContentView(mPopupView);
		}

		/**
		 * Submitted scores are stored under this id, as GoogleGamesActivityTest checks by looking
		 * them up with the same string.
		 */
		@Override
		protected String getLeaderBoardId() {
			return "example-leaderboard";
		}

		@Override
		protected View getViewForPopups() {
			return mPopupView;
		}
	}

	/**
	 * With this key a banner request makes the listener hear of a received AdLayout view, as
	 * AdsTest checks; an empty key makes it fail instead.
	 */
	public static class AmazonBanner extends AbstractAmazonAdmobBanner {
		@Override
		public String getAppKey() {
			return "example-app-key";
		}
	}

	/**
	 * With this key the interstitial reports loaded, and showing it reports closed; a null key
	 * fails at once, as AdsTest checks.
	 */
	public static class AmazonInterstitial extends AbstractAmazonAdmobInterstitial {
		@Override
		public String getAppKey() {
			return "example-app-key";
		}
	}

	private static void print(String pLine) {
		System.out.println("example: " + pLine);
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Fixes ANDROID_ID, which getAdmobDeviceId reads, so the printed AdMob device id comes
		// from a known value.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-android-id");

		// setup() takes the activity through create, start and resume, which signs it in; the
		// toast printed next is the connection message.
		ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
		GamesActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		print("signed in: " + ShadowToast.getTextOfLatestToast());
		activity.submitScore(1200);
		activity.unlockAchievement("first-ride");
		// These static stores hold what was submitted while connected, keyed by the leaderboard
		// id.
		print("scores " + Games.Leaderboards.mScores + ", achievements " + Games.Achievements.mUnlocked);
		activity.showLeaderboard();
		// The record is kept so its intent can be handed back as a result further down.
		ShadowActivity.IntentForResult leaderboard = shadow.getNextStartedActivityForResult();
		print("leaderboard: " + leaderboard.intent.getAction() + " for " + leaderboard.intent.getStringExtra("leaderboardId"));
		activity.showAchievements();
		print("achievements: " + shadow.getNextStartedActivityForResult().intent.getAction());
		// Delivering RESULT_RECONNECT_REQUIRED for the leaderboard request shows a toast naming
		// the result and the request code, and leaves the activity disconnected.
		shadow.receiveResult(leaderboard.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		print("activity result: " + ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();

		print("AdMob device id " + GoogleMobileAdsHelper.getAdmobDeviceId(context) + ", test device "
				+ GoogleMobileAdsHelper.isTestDevice(context) + ", debugging device "
				+ GoogleMobileAdsHelper.isDebuggingDevice(context));
		// The extras passed here come back first in the request's network extras; the test devices
		// are the same fixed list a plain request carries.
		AdRequest request = GoogleMobileAdsHelper.getAdrequest(new NetworkExtras() {
		});
		print("ad request: " + request.getTestDevices().size() + " test devices, " + request.getNetworkExtras().size()
				+ " network extras");

		// A bare activity is the host that both ad requests need.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AmazonBanner banner = new AmazonBanner();
		banner.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				print("banner received " + view.getClass().getSimpleName());
			}

			public void onFailedToReceiveAd() {
				print("banner failed");
			}

			public void onClick() {
				print("banner clicked");
			}

			public void onDismissScreen() {
				print("banner dismissed");
			}
		}, host, "example", "server-parameter", com.google.ads.AdSize.BANNER, new MediationAdRequest(), null);
		AmazonInterstitial interstitial = new AmazonInterstitial();
		interstitial.requestInterstitialAd(host, new CustomEventInterstitialListener() {
			public void onAdLoaded() {
				print("interstitial loaded");
			}

			public void onAdFailedToLoad(int errorCode) {
				print("interstitial failed " + errorCode);
			}

			public void onAdClosed() {
				print("interstitial closed");
			}

			public void onAdClicked() {
				print("interstitial clicked");
			}
		}, "server-parameter", null, null);
		// Showing the loaded interstitial makes its listener hear onAdClosed.
		interstitial.showInterstitial();
		banner.destroy();

		PanelView view = new PanelView(host);
		ApplicationPanel panel = new ApplicationPanel(view, null) {
			@Override
			public String getGameName() {
				return "example";
			}
		};
		view.setApplicationPanel(panel);
		Label label = new Label("Hello", 20);
		label.setLocation(0, 60);
		panel.add(label);
		// The button keeps location (0, 0) and is added last, so it is topmost; the bitmap is
		// wider and taller than 10 pixels, so the touch at (10, 10) lands on it.
		Button button = new Button(panel.getBitmapNew(R.drawable.refresh));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				print("button fired");
			}
		});
		panel.add(button);
		// The button fires on the down; the up adds no second firing.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The text changes at once and hides after 1000 ms; the main looper is not advanced here,
		// so getText still gives Bye.
		label.setTextAndHide("Bye", 1000);
		print("label shows " + label.getText());

		SoundManager sounds = new SoundManager();
		sounds.initSounds(4, context);
		sounds.addSound("beep", R.raw.beep);
		// Runs all pending main-looper tasks before the sounds are played.
		shadowOf(Looper.getMainLooper()).idle();
		// playSound returns a stream id, and -1 for a name never added, as the last call shows.
		int once = sounds.playSound("beep");
		int looped = sounds.playLoopedSound("beep");
		sounds.stopSoundPool(looped);
		print("sound played once as stream " + once + ", looped as stream " + looped + " and stopped; unknown sound gives "
				+ sounds.playSound("none"));
	}
}
