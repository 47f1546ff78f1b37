/*
 * Provides the push-message permission string constant within this package.
 */
package com.mopub;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelmenix.realcarrom.permission.C2D_MESSAGE";
    }
}
