/*
 * Stand-in for the older AdMob SDK (com.google.ads), which no reachable registry serves: only the
 * members that net.priralia.android.ui calls. It serves no ads and reaches no server.
 */
package com.google.ads;

/** The size AdMob asks a banner for. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
