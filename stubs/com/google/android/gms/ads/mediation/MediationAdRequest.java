/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.android.gms.ads.mediation;

/** What AdMob mediation passes on of the app's ad request. */
public interface MediationAdRequest {
}
