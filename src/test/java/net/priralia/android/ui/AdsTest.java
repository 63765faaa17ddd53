/*
 * Checks the ad helpers under Robolectric: the AdMob device id and request builder, the Amazon
 * banner and interstitial used as AdMob custom events, and the listener that translates Amazon
 * interstitial callbacks. Each listener appends a short word to mHeard, and each test compares the
 * whole list, so both the order and the count of callbacks are checked.
 */
package net.priralia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Filled by both listeners in call order; JUnit 4 makes a new test instance per method, so it
	 * starts empty each time.
	 */
	private final List<String> mHeard = new ArrayList<String>();
	private Activity mActivity;

	private final CustomEventInterstitialListener mInterstitialListener = new CustomEventInterstitialListener() {
		public void onAdLoaded() {
			mHeard.add("loaded");
		}

		public void onAdFailedToLoad(int errorCode) {
			mHeard.add("failed " + errorCode);
		}

		public void onAdClosed() {
			mHeard.add("closed");
		}

		public void onAdClicked() {
			mHeard.add("clicked");
		}
	};

	private final CustomEventBannerListener mBannerListener = new CustomEventBannerListener() {
		public void onReceivedAd(View view) {
			mHeard.add("received " + (view instanceof AdLayout));
		}

		public void onFailedToReceiveAd() {
			mHeard.add("failed");
		}

		public void onClick() {
			mHeard.add("click");
		}

		public void onDismissScreen() {
			mHeard.add("dismiss");
		}
	};

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Every test starts from the same ANDROID_ID, which the device id is computed from.
		setAndroidId("");
	}

	private static void setAndroidId(String pId) {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, pId);
	}

	@Test
	public void admobIdIsTheUpperCaseMd5OfAndroidId() {
		Context context = RuntimeEnvironment.getApplication();
		// The id follows ANDROID_ID, changing when it is set to abc; that id is on neither the
		// test nor the debugging list.
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", GoogleMobileAdsHelper.getAdmobDeviceId(context));
		setAndroidId("abc");
		assertEquals("900150983CD24FB0D6963F7D28E17F72", GoogleMobileAdsHelper.getAdmobDeviceId(context));
		assertFalse(GoogleMobileAdsHelper.isTestDevice(context));
		assertFalse(GoogleMobileAdsHelper.isDebuggingDevice(context));
	}

	@Test
	public void requestsNameTheEmulatorAndTestDevicesAndCarryExtras() {
		AdRequest plain = GoogleMobileAdsHelper.getAdrequest();
		// A plain request names 13 test devices, the emulator among them, and carries no network
		// extras.
		assertEquals(13, plain.getTestDevices().size());
		assertTrue(plain.getTestDevices().contains(AdRequest.DEVICE_ID_EMULATOR));
		assertTrue(plain.getTestDevices().contains("ACA8FA6B0B5DF781B70F3C8F6A3EF0BD"));
		assertEquals(0, plain.getNetworkExtras().size());
		NetworkExtras extras = new NetworkExtras() {
		};
		// Extras passed in come back as the first network extra of the request.
		assertEquals(extras, GoogleMobileAdsHelper.getAdrequest(extras).getNetworkExtras().get(0));
	}

	@Test
	public void amazonBannerServesAdMobMediation() {
		UILibraryExample.AmazonBanner banner = new UILibraryExample.AmazonBanner();
		// With a key the listener hears of an AdLayout; destroy adds no event; with an empty key
		// it hears failed, giving two entries in all.
		banner.requestBannerAd(mBannerListener, mActivity, "label", "server", com.google.ads.AdSize.BANNER, new MediationAdRequest(), null);
		banner.destroy();
		new AbstractAmazonAdmobBanner() {
			public String getAppKey() {
				return "";
			}
		}.requestBannerAd(mBannerListener, mActivity, "label", "server", com.google.ads.AdSize.BANNER, new MediationAdRequest(), null);
		assertEquals("[received true, failed]", mHeard.toString());
	}

	@Test
	public void amazonInterstitialServesAdMobMediation() {
		UILibraryExample.AmazonInterstitial interstitial = new UILibraryExample.AmazonInterstitial();
		// Loading reports loaded, showing reports closed, and a null key then fails at once with
		// the invalid-request code.
		interstitial.requestInterstitialAd(mActivity, mInterstitialListener, "server", null, null);
		interstitial.showInterstitial();
		new AbstractAmazonAdmobInterstitial() {
			public String getAppKey() {
				return null;
			}
		}.requestInterstitialAd(mActivity, mInterstitialListener, "server", null, null);
		assertEquals("[loaded, closed, failed " + AdRequest.ERROR_CODE_INVALID_REQUEST + "]", mHeard.toString());
	}

	@Test
	public void amazonEventsAndErrorCodesAreTranslatedToAdMobs() {
		AmazonAdmobInterstitialListener listener = new AmazonAdmobInterstitialListener(mInterstitialListener);
		// Amazon's expand counts as an AdMob click, while collapse and dismiss each count as
		// closed.
		listener.onAdExpanded(null);
		listener.onAdCollapsed(null);
		listener.onAdDismissed(null);
		// The error enum yields five codes; in declaration order they map to network error twice,
		// then no fill, internal error and invalid request.
		for (AdError.ErrorCode code : AdError.ErrorCode.values()) {
			listener.onAdFailedToLoad(null, new AdError(code, code.name()));
		}
		assertEquals("[clicked, closed, closed, failed " + AdRequest.ERROR_CODE_NETWORK_ERROR + ", failed "
				+ AdRequest.ERROR_CODE_NETWORK_ERROR + ", failed " + AdRequest.ERROR_CODE_NO_FILL + ", failed "
				+ AdRequest.ERROR_CODE_INTERNAL_ERROR + ", failed " + AdRequest.ERROR_CODE_INVALID_REQUEST + "]",
				mHeard.toString());
	}
}
