/*
 * Forwards an interstitial's Amazon ad callbacks to the AdMob custom-event listener given at
 * construction, logging each call to standard error. Collapse and dismiss both become onAdClosed,
 * expand becomes onAdClicked and load becomes onAdLoaded. Load failures are translated from Amazon
 * error codes into AdMob request error codes.
 */
package net.priralia.android.ui;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * An {@link AdListener} that translates Amazon notifications into AdMob notifications
 */
public class AmazonAdmobInterstitialListener implements AdListener {
	private CustomEventInterstitialListener mAdMobListener;

	public AmazonAdmobInterstitialListener(CustomEventInterstitialListener pAdMobListener) {
		mAdMobListener = pAdMobListener;
	}

	@Override
	public void onAdCollapsed(Ad pAd) {
		System.err.println( getClass().getName() + ".onAdCollapsed()");
		mAdMobListener.onAdClosed();
	}

	@Override
	public void onAdDismissed(Ad pAd) {
		System.err.println( getClass().getName()+".onAdDismissed()");
		mAdMobListener.onAdClosed();
	}

	@Override
	public void onAdExpanded(Ad pAd) {
		System.err.println( getClass().getName() + ".onAdExpanded()");
		mAdMobListener.onAdClicked();
	}

	@Override
	public void onAdFailedToLoad(Ad pAd, AdError amazonAdError) {
		System.err.println( getClass().getName() + ".onAdFailedToLoad()");
		// Starts as internal error, so an Amazon code that matches no branch below still produces
		// a valid AdMob code.
		int adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR;

		if (amazonAdError.getCode() == AdError.ErrorCode.INTERNAL_ERROR) {
			adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR;
		} else if (amazonAdError.getCode() == AdError.ErrorCode.NETWORK_ERROR) {
			adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR;
		} else if (amazonAdError.getCode() == AdError.ErrorCode.NETWORK_TIMEOUT) {
			adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR;
		} else if (amazonAdError.getCode() == AdError.ErrorCode.NO_FILL) {
			adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL;
		} else if (amazonAdError.getCode() == AdError.ErrorCode.REQUEST_ERROR) {
			adMobErrorStatus = com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST;
		}
		mAdMobListener.onAdFailedToLoad(adMobErrorStatus);
	}

	@Override
	public void onAdLoaded(Ad pAd, AdProperties pAdProperties) {
		System.err.println( getClass().getName() + ".onAdLoaded()");
		mAdMobListener.onAdLoaded();
	}
}
