/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/** A banner view. */
public class AdLayout extends FrameLayout implements Ad {
    private AdListener mListener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        return AdRegistration.load(this, mListener);
    }

    public void destroy() {
        removeAllViews();
    }
}
