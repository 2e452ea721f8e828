/*
 * Stand-in for ExoPlayer 2.11's VideoListener, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.video;

/**
 * The stand-in decodes no video, so it reports no video size; onRenderedFirstFrame is called when
 * the player first becomes ready, and onSurfaceSizeChanged never (no surface).
 */
public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }
}
