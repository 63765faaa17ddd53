/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.android.gms.ads.mediation.customevent;

/** AdMob's side of an interstitial adapter. */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
