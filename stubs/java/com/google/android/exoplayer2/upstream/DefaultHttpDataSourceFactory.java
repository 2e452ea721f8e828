/*
 * Stand-in for ExoPlayer 2.11's DefaultHttpDataSourceFactory, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;

import okhttp3.OkHttpClient;

/** Makes HTTP data sources; the stand-in fetches with OkHttp (one client per factory). */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final OkHttpClient client = new OkHttpClient();
    private final String userAgent;

    /** listener may be null; the stand-in's sources report no transfers to it. */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(client, userAgent);
    }
}
