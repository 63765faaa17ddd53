/*
 * Stand-in for the Amazon Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. A load succeeds once an app key is registered; no ad is fetched.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR
    }

    private final ErrorCode mCode;
    private final String mMessage;

    public AdError(ErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public ErrorCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
