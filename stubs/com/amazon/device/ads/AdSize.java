/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
}
