/*
 * Stand-in for Google Play services' CommonStatusCodes: written for this project, because the
 * Play services libraries are not used here. The values are those of the public API.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;
}
