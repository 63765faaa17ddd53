/*
 * Stand-in for Google Play services, which no reachable registry serves: only the members that
 * net.priralia.android.ui calls. Sign-in always succeeds; nothing reaches a Google server.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    boolean hasImage();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
