/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
