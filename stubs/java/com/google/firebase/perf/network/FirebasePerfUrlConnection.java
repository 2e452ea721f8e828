/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: written for this
 * project, because firebase-perf does not resolve from the registry here. Nothing is measured:
 * connections and streams are the plain ones.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the URLConnection it is given. */
    public static Object instrument(Object connection) {
        return connection;
    }

    /** Opens the URL's stream, as URL.openStream() does. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
