package net.priralia.mbta;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
