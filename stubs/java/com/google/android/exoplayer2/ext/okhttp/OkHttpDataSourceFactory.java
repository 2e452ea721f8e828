/*
 * Stand-in for ExoPlayer 2.11's extension-okhttp OkHttpDataSourceFactory, written for this project: only
 * ExoPlayer 2.14.2 and 2.19.1 are served, and they lack the 2.11 API (and this extension) the code
 * is written against. Only the members the project uses are here. The stand-in player reads the
 * media through the data sources but does not decode or render it.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

/** Makes OkHttpDataSources that fetch with the given OkHttp client. */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent);
    }
}
