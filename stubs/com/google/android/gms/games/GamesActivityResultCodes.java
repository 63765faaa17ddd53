/*
 * Stand-in for Google Play services, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. Sign-in always succeeds; nothing reaches a Google server.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_APP_MISCONFIGURED = 10004;
}
