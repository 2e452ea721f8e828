/*
 * Stand-in for ExoPlayer 2.11's BaseMediaSource, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** Holds the Uri and DataSource.Factory shared by the stand-in's media sources. */
public abstract class BaseMediaSource implements MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    protected BaseMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
