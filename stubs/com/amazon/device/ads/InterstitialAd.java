/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

import android.app.Activity;

/** A full-screen ad; showing a loaded one ends with its dismissal. */
public class InterstitialAd implements Ad {
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public boolean loadAd() {
        mLoaded = AdRegistration.load(this, mListener);
        return mLoaded;
    }

    public boolean showAd() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mListener.onAdDismissed(this);
        return true;
    }
}
