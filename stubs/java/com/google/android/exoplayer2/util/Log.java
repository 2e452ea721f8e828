/*
 * Stand-in for ExoPlayer 2.11's Log, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.util;

public final class Log {

    private Log() {}

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
