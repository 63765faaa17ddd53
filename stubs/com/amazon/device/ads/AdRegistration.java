/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

/** Holds the app key that every load needs. */
public final class AdRegistration {
    private static String gAppKey;

    public static void setAppKey(String appKey) {
        gAppKey = appKey;
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    /** Tells the listener of a load: loaded with an app key, a request error without one. */
    static boolean load(Ad ad, AdListener listener) {
        boolean loaded = gAppKey != null && gAppKey.length() > 0;
        if (loaded) {
            listener.onAdLoaded(ad, new AdProperties());
        } else {
            listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key is registered"));
        }
        return loaded;
    }
}
