/*
 * Stand-in for ExoPlayer 2.11's Format, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2;

/** Describes a side track (a subtitle file) handed to SingleSampleMediaSource. */
public final class Format {

    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    /**
     * The stand-in has no DRM support: drmInitData is accepted for the 2.11 signature (the only
     * caller passes null) and not kept.
     */
    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags,
            String language, Object drmInitData) {
        return new Format(id, sampleMimeType, selectionFlags, language);
    }

    private Format(String id, String sampleMimeType, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }
}
