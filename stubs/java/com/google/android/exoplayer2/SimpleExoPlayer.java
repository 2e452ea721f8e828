/*
 * Stand-in for ExoPlayer 2.11's SimpleExoPlayer, written for this project: only ExoPlayer 2.14.2
 * and 2.19.1 are served, and they lack the 2.11 API this code is written against. Only the members
 * the project uses are here.
 *
 * It does not decode or render. prepare() opens the MediaSource's Uri through the DataSource chain
 * the project built and reads it to the end on a background thread; the duration is the number of
 * bytes read played at BIT_RATE. Then the player is READY and, while playWhenReady, its position
 * advances with the Clock (android.os.SystemClock.elapsedRealtime) until it reaches ENDED.
 * Listeners are called on the player's looper.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {

    /** Bit rate, in bits per second, at which the bytes read are taken to play. */
    private static final long BIT_RATE = 128_000;

    private static final int READ_BUFFER_SIZE = 16 * 1024;

    /** Reason passed to onPositionDiscontinuity after seekTo (2.11's DISCONTINUITY_REASON_SEEK). */
    private static final int DISCONTINUITY_REASON_SEEK = 1;
    /** Reason passed to onTimelineChanged (2.11's TIMELINE_CHANGE_REASON_PREPARED). */
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;

    /** The 2.11 builder; the components it is given are stand-ins with nothing to configure. */
    public static final class Builder {

        private final Looper looper;
        private final Clock clock;

        public Builder(Context context, DefaultRenderersFactory renderersFactory,
                DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                DefaultBandwidthMeter bandwidthMeter, Looper looper,
                AnalyticsCollector analyticsCollector, boolean useLazyPreparation, Clock clock) {
            this.looper = looper;
            this.clock = clock;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(looper, clock);
        }
    }

    private final Handler handler;
    private final Clock clock;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    /** Listener calls made while listeners are being called wait here, so all see the same order. */
    private final ArrayDeque<Runnable> pendingNotifications = new ArrayDeque<>();
    private final Runnable endRunnable = this::reachEnd;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private boolean isLoading;
    private float volume = 1;

    private MediaSource mediaSource;
    private Loader loader;
    private long bytesLoaded;
    private long durationMs = C.TIME_UNSET;
    /** Position at positionClockMs; while playing, the position is this plus the time since. */
    private long positionMs;
    private long positionClockMs;

    SimpleExoPlayer(Looper looper, Clock clock) {
        this.handler = new Handler(looper);
        this.clock = clock;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Starts reading mediaSource. The stand-in keeps no other state of the previous source, so
     * resetState changes nothing; resetPosition starts from 0 instead of the current position.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        cancelLoad();
        this.mediaSource = mediaSource;
        setPosition(resetPosition ? 0 : getContentPosition());
        bytesLoaded = 0;
        durationMs = C.TIME_UNSET;
        loader = new Loader(mediaSource);
        setLoading(true);
        setPlaybackState(STATE_BUFFERING);
        new Thread(loader, "SimpleExoPlayer:Loader").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, playbackState));
        updateIsPlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        setPosition(position);
        if (isPlaying) {
            handler.removeCallbacks(endRunnable);
            handler.postDelayed(endRunnable, durationMs - position);
        }
        notifyListeners(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        if (playbackState == STATE_ENDED && position < durationMs) {
            setPlaybackState(STATE_READY);
        }
        notifyListeners(Player.EventListener::onSeekProcessed);
    }

    public void stop() {
        stop(false);
    }

    /** Stops reading and playing; with reset, the media source and position are dropped too. */
    public void stop(boolean reset) {
        cancelLoad();
        if (reset) {
            mediaSource = null;
            bytesLoaded = 0;
            durationMs = C.TIME_UNSET;
            setPosition(0);
        }
        setLoading(false);
        setPlaybackState(STATE_IDLE);
    }

    /** Stops everything without calling the listeners, which are dropped. */
    public void release() {
        cancelLoad();
        positionMs = getContentPosition();
        isPlaying = false;
        isLoading = false;
        playbackState = STATE_IDLE;
        handler.removeCallbacks(endRunnable);
        listeners.clear();
        videoListeners.clear();
        mediaSource = null;
    }

    public void setVolume(float volume) {
        // Nothing is rendered; the volume is only kept for getVolume.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public long getContentPosition() {
        if (!isPlaying) {
            return positionMs;
        }
        long position = positionMs + clock.elapsedRealtime() - positionClockMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getContentDuration() {
        return durationMs;
    }

    /** While reading, how far the bytes read so far reach; afterwards the whole duration. */
    public long getBufferedPosition() {
        if (loader != null) {
            return bytesToMs(loader.bytesRead);
        }
        return durationMs != C.TIME_UNSET ? bytesToMs(bytesLoaded) : getContentPosition();
    }

    public long getContentBufferedPosition() {
        return getBufferedPosition();
    }

    private static long bytesToMs(long bytes) {
        return bytes * 8 * 1000 / BIT_RATE;
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        positionClockMs = clock.elapsedRealtime();
    }

    private void cancelLoad() {
        if (loader != null) {
            loader.canceled = true;
            loader = null;
        }
    }

    private void setLoading(boolean isLoading) {
        if (this.isLoading == isLoading) {
            return;
        }
        this.isLoading = isLoading;
        notifyListeners(listener -> listener.onLoadingChanged(isLoading));
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState == playbackState) {
            return;
        }
        this.playbackState = playbackState;
        notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, playbackState));
        updateIsPlaying();
    }

    /** Starts or stops the position clock, and the scheduled end, when playing starts or stops. */
    private void updateIsPlaying() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        if (playing == isPlaying) {
            return;
        }
        if (playing) {
            positionClockMs = clock.elapsedRealtime();
            handler.postDelayed(endRunnable, Math.max(0, durationMs - positionMs));
        } else {
            positionMs = getContentPosition();
            handler.removeCallbacks(endRunnable);
        }
        isPlaying = playing;
        notifyListeners(listener -> listener.onIsPlayingChanged(playing));
    }

    private void reachEnd() {
        setPosition(durationMs);
        setPlaybackState(STATE_ENDED);
    }

    private void onLoadCompleted(Loader completed) {
        loader = null;
        bytesLoaded = completed.bytesRead;
        durationMs = bytesToMs(bytesLoaded);
        setPosition(Math.min(positionMs, durationMs));
        setLoading(false);
        Timeline timeline = new Timeline();
        notifyListeners(listener -> listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED));
        setPlaybackState(STATE_READY);
        for (VideoListener videoListener : videoListeners) {
            videoListener.onRenderedFirstFrame();
        }
    }

    private void onLoadError(ExoPlaybackException error) {
        loader = null;
        setLoading(false);
        notifyListeners(listener -> listener.onPlayerError(error));
        setPlaybackState(STATE_IDLE);
    }

    private void notifyListeners(Consumer<Player.EventListener> call) {
        boolean notifying = !pendingNotifications.isEmpty();
        pendingNotifications.addLast(() -> {
            for (Player.EventListener listener : listeners) {
                call.accept(listener);
            }
        });
        if (notifying) {
            return;
        }
        while (!pendingNotifications.isEmpty()) {
            pendingNotifications.peekFirst().run();
            pendingNotifications.removeFirst();
        }
    }

    /** Reads one media source to its end on a background thread and reports back on the looper. */
    private final class Loader implements Runnable {

        private final MediaSource source;
        volatile boolean canceled;
        volatile long bytesRead;

        Loader(MediaSource source) {
            this.source = source;
        }

        @Override
        public void run() {
            try {
                DataSource dataSource = source.getDataSourceFactory().createDataSource();
                try {
                    dataSource.open(new DataSpec(source.getUri()));
                    byte[] buffer = new byte[READ_BUFFER_SIZE];
                    int read;
                    while (!canceled
                            && (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                        bytesRead += read;
                    }
                } finally {
                    dataSource.close();
                }
                post(() -> onLoadCompleted(this));
            } catch (IOException e) {
                post(() -> onLoadError(ExoPlaybackException.createForSource(e)));
            } catch (RuntimeException e) {
                post(() -> onLoadError(ExoPlaybackException.createForUnexpected(e)));
            }
        }

        /** Runs the report on the looper unless this load was canceled meanwhile. */
        private void post(Runnable report) {
            handler.post(() -> {
                if (loader == this) {
                    report.run();
                }
            });
        }
    }
}
