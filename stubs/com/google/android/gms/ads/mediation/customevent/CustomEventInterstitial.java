/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

/** An interstitial adapter that AdMob mediation loads by class name. */
public interface CustomEventInterstitial {
    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
            MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void showInterstitial();

    void onDestroy();

    void onPause();

    void onResume();
}
