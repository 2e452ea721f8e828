/*
 * Stand-in for ExoPlayer 2.11's DataSpec, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

/** Which data to read or write: a Uri, from a position, of a length. */
public final class DataSpec {

    public final Uri uri;
    /** Position of the data in the whole stream. */
    public final long absoluteStreamPosition;
    /** Position to read from in the resource at uri (the same as absoluteStreamPosition here). */
    public final long position;
    /** Number of bytes, or C.LENGTH_UNSET for up to the end. */
    public final long length;
    /** Names the data apart from its Uri (the encryption code hashes it into its nonce); may be null. */
    public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = absoluteStreamPosition;
        this.length = length;
        this.key = key;
    }
}
