/*
 * Stand-in for Google Play services, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. Sign-in always succeeds; nothing reaches a Google server.
 */
package com.google.android.gms.common.api;

/** Names an OAuth scope that a GoogleApiClient asks for. */
public final class Scope {
}
