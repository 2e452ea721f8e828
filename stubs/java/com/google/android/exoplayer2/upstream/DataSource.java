/*
 * Stand-in for ExoPlayer 2.11's DataSource, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Reads data from a Uri. */
public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }

    /**
     * The stand-in's TransferListener has no callbacks (nothing in the project reads transfer
     * events), so sources have nothing to report to it.
     */
    default void addTransferListener(TransferListener transferListener) {
    }

    /**
     * Opens the source at dataSpec's position and returns the number of bytes that can be read,
     * or C.LENGTH_UNSET when unknown.
     */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to readLength bytes; returns C.RESULT_END_OF_INPUT at the end of the data. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /** The Uri being read, or null when the source is not open. */
    Uri getUri();

    void close() throws IOException;
}
