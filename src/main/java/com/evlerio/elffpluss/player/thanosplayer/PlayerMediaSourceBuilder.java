/*
 * Builds an ExoPlayer MediaSource for one URI. setUri records the URI and infers its stream type
 * from the last path segment, and getMediaSource then picks a DASH, SmoothStreaming, HLS or
 * progressive source to match that type. One bandwidth meter, created with the builder, is shared
 * with the player and with the network data source factories unless the caller asks for IMA mode.
 * A non-blank encryption key routes progressive content through a data source factory that is
 * given the key. setUri must be called before getMediaSource, since the switch reads the stored
 * type and URI.
 */
package com.evlerio.elffpluss.player.thanosplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evlerio.elffpluss.player.thanosplayer.encryption.CryptedDefaultDataSourceFactory;

import okhttp3.OkHttpClient;

class PlayerMediaSourceBuilder {

    private final Context context;
    /**
     * Created once per builder and handed to every player built from it, so bandwidth estimates
     * carry over between players.
     */
    private final DefaultBandwidthMeter bandwidthMeter;
    private int streamType;
    private Uri uri;
    private final String encryptionKey;

    PlayerMediaSourceBuilder(Context context, String encryptionKey) {
        this.context = context;
        this.encryptionKey = encryptionKey;
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    }

    public DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    void setUri(Uri uri) {
        this.uri = uri;
        // The type comes only from the extension of the last path segment: a path ending in .m3u8
        // gives HLS, .mpd gives DASH, and an unknown extension gives TYPE_OTHER, which is played
        // as progressive.
        streamType = Util.inferContentType(uri.getLastPathSegment());
    }

    public Uri getUri() {
        return uri;
    }

    MediaSource getMediaSource(boolean isIMA) {

        // DASH and SmoothStreaming read straight over HTTP, while HLS and progressive use
        // DefaultDataSourceFactory, which also opens file, asset and content URIs.
        switch (streamType) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(getHttpDataSourceFactory(isIMA)).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(getHttpDataSourceFactory(isIMA)).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(getDataSourceFactory(isIMA)).createMediaSource(uri);
            case C.TYPE_OTHER:
                // A null key or one of only spaces means plain progressive playback; the encrypted
                // branch does not look at isIMA.
                if (encryptionKey == null || encryptionKey.trim().isEmpty()) {
                    return new ProgressiveMediaSource.Factory(getDataSourceFactory(isIMA)).createMediaSource(uri);
                } else {
                    return new ProgressiveMediaSource.Factory(getCipherDataSourceFactory(encryptionKey)).createMediaSource(uri);
                }
            default:
                throw new IllegalStateException("Unsupported type: " + streamType);
        }
    }

    private DataSource.Factory getDataSourceFactory(boolean isIMA) {
        // In IMA mode no bandwidth meter is attached, so transfers from this factory do not feed
        // the bandwidth estimate.
        return new DefaultDataSourceFactory(context, isIMA ? null : bandwidthMeter,
                getHttpDataSourceFactory(isIMA));
    }

    private DataSource.Factory getHttpDataSourceFactory(boolean isIMA) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ExoPlayerDemo"),
                isIMA ? null : bandwidthMeter);
    }

    private DataSource.Factory getCipherDataSourceFactory(String key) {
        // Network reads go through OkHttp with a new OkHttpClient on each call, wrapped in a
        // factory that receives the key.
        return new CryptedDefaultDataSourceFactory(key, context, bandwidthMeter, new OkHttpDataSourceFactory(new OkHttpClient(), Util.getUserAgent(context, "ExoPlayerDemo")));
    }
}
