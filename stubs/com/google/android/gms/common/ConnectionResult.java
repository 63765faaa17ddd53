/*
 * Stand-in for Google Play services, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. Sign-in always succeeds; nothing reaches a Google server.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    private final int mErrorCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
