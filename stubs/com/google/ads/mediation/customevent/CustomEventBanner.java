/*
 * Stand-in for the older AdMob SDK (com.google.ads), which no reachable registry serves: only the
 * members that net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/** A banner adapter that AdMob mediation loads by class name. */
public interface CustomEventBanner {
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
            AdSize adSize, MediationAdRequest request, Object customEventExtra);

    void destroy();
}
