package com.jalnedor.webcsa;

public final class BuildConfig {
    /** Shown beside the app version on the status page. */
    public static final String BUILD_IDENT = "1.0";
}
