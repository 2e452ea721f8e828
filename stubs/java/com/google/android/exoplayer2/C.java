/*
 * Stand-in for ExoPlayer 2.11's C, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2;

public final class C {

    private C() {}

    /** Unknown time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Unknown length of data. */
    public static final int LENGTH_UNSET = -1;

    /** Returned by a read when the end of the data is reached. */
    public static final int RESULT_END_OF_INPUT = -1;

    // Content types returned by Util.inferContentType (switch labels in the project's code).
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
}
