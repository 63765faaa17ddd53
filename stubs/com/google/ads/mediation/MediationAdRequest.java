/*
 * Stand-in for the older AdMob SDK (com.google.ads), which no reachable registry serves: only the
 * members that net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.ads.mediation;

/** What AdMob mediation passes on of the app's ad request. */
public class MediationAdRequest {
}
