/*
 * Stand-in for ExoPlayer 2.11's ExoPlayerFactory, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.util.Clock;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {}

    /** The player calls its listeners on the calling thread's looper, or the main looper. */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new SimpleExoPlayer(looper, Clock.DEFAULT);
    }
}
