/*
 * Holds permission name strings as constants inside a nested permission class.
 */
package com.evlerio.elffpluss;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.evlerio.elffpluss.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
