/*
 * Stand-in for ExoPlayer 2.11's Clock, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.util;

/** The time source of the player. */
public interface Clock {

    /** android.os.SystemClock, which Robolectric's shadow clock drives in tests. */
    Clock DEFAULT = android.os.SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
