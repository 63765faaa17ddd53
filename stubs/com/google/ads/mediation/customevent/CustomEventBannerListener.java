/*
 * Stand-in for the older AdMob SDK (com.google.ads), which no reachable registry serves: only the
 * members that net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.ads.mediation.customevent;

import android.view.View;

/** AdMob's side of a banner adapter. */
public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();

    void onDismissScreen();
}
