/*
 * Stand-in for ExoPlayer 2.11's MergingMediaSource, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Sources played side by side (content plus side tracks such as subtitles). The stand-in renders
 * no track, so the player reads only the first source, which gives the timeline.
 */
public final class MergingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public Uri getUri() {
        return mediaSources[0].getUri();
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return mediaSources[0].getDataSourceFactory();
    }
}
