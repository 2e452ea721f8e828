/*
 * Stand-in for ExoPlayer 2.11's HttpDataSource, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** A DataSource that reads over HTTP. */
public interface HttpDataSource extends DataSource {

    /** The request failed: no connection, or the connection broke. */
    class HttpDataSourceException extends IOException {

        public HttpDataSourceException(String message) {
            super(message);
        }

        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }

    /** The server answered with a status outside 2xx. */
    final class InvalidResponseCodeException extends HttpDataSourceException {

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
        }
    }
}
