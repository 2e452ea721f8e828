/*
 * Stand-in for ExoPlayer 2.11's DefaultBandwidthMeter, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * The project hands it to data sources (as a TransferListener) and to the player builder; the
 * stand-in selects no tracks by bandwidth, so it measures nothing.
 */
public final class DefaultBandwidthMeter implements TransferListener {

    public static final class Builder {

        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }

    private DefaultBandwidthMeter() {
    }
}
