/*
 * Adapts an Amazon interstitial to the Google Play services AdMob custom-event interstitial
 * interface. requestInterstitialAd registers the subclass's app key and enables Amazon test mode
 * on recognised devices. It then creates a fresh InterstitialAd and loads it with an
 * AmazonAdmobInterstitialListener that relays results to AdMob. showInterstitial shows that same
 * ad, so it can only follow a request.
 */
package net.priralia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public abstract class AbstractAmazonAdmobInterstitial implements CustomEventInterstitial{
	/**
	 * Replaced on every request; holds the ad that showInterstitial displays.
	 */
	private InterstitialAd mAmazonInterstitial;

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
		System.err.println("AbstractAmazonAdmobInterstitial.onPause()");
	}

	@Override
	public void onResume() {
		System.err.println("AbstractAmazonAdmobInterstitial.onResume()");
	}

	public abstract String getAppKey();


	@Override
	public void requestInterstitialAd(final Context context,
			final CustomEventInterstitialListener admobListener,
			String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
		System.err.println("AbstractAmazonAdmobInterstitial.requestInterstitialAd()");
		AdRegistration.setAppKey(getAppKey());
		if (GoogleMobileAdsHelper.isTestDevice(context) || GoogleMobileAdsHelper.isDebuggingDevice(context)) {
			System.err.println("We are enabling testing for Amazon Interstitial Ads");
	    AdRegistration.enableTesting(true);
		}
		// The context is cast to Activity, so callers must pass an Activity context or the cast
		// throws ClassCastException.
		mAmazonInterstitial = new InterstitialAd((Activity)context);

		AmazonAdmobInterstitialListener admobTranslatorListener = new AmazonAdmobInterstitialListener(admobListener);
		mAmazonInterstitial.setListener( admobTranslatorListener);
		mAmazonInterstitial.loadAd();
	}


	@Override
	public void showInterstitial() {
		mAmazonInterstitial.showAd();
	}


}
