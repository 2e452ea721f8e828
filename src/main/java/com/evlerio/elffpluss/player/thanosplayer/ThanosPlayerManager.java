/*
 * Owns the SimpleExoPlayer for one URL. getInstance releases the previous manager's player and
 * builds a new manager, play records the URL in its PlayerMediaSourceBuilder, and onStart or
 * onResume creates the player, attaches it to the PlayerView and prepares it with the built
 * source. onPause releases the player and clears the reference. play must come before onStart,
 * since the media source is built from the recorded URI.
 */
package com.evlerio.elffpluss.player.thanosplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.evlerio.elffpluss.player.thanosplayer.beans.AudioFileBean;
import com.evlerio.elffpluss.player.thanosplayer.beans.LangSRTBean;

import java.util.ArrayList;
import java.util.List;

public class ThanosPlayerManager {

    private static ThanosPlayerManager mInstance;

    private final PlayerMediaSourceBuilder mediaSourceBuilder;

    private final Context mContext;

    private final PlayerView playerView;
    private SimpleExoPlayer contentPlayer;
    /**
     * Replaced each time a player is built, so it always belongs to the current player.
     */
    private DefaultTrackSelector trackSelector;

    private final List<LangSRTBean> SRTList;

    DefaultTrackSelector getTrackSelector() {
        return this.trackSelector;
    }

    SimpleExoPlayer getContentPlayer() {
        return contentPlayer;
    }

    /**
     * The source builder takes the view's context and the key, and with it the bandwidth meter
     * reused by every player this manager creates.
     */
    private ThanosPlayerManager(Context context, PlayerView playerView, ImageView ivPoster, String title, ArrayList<LangSRTBean> langSRTBeans, ArrayList<AudioFileBean> audioFileBeans, String encryptKey) {
        mContext = context;
        this.playerView = playerView;
        SRTList = null;
        mediaSourceBuilder = new PlayerMediaSourceBuilder(this.playerView.getContext(), encryptKey);
    }

    /**
     * Each call stops and releases the previous manager's player before discarding it, so only one
     * player stays live through this path.
     */
    public static synchronized ThanosPlayerManager getInstance(Context context, PlayerView playerView, ImageView ivPoster, String title, ArrayList<LangSRTBean> langSRTBeans, ArrayList<AudioFileBean> audioFileBeans, String encryptKey) {
        if(mInstance!=null){
            if(mInstance.getContentPlayer()!=null){
                mInstance.getContentPlayer().stop();
                mInstance.getContentPlayer().release();
            }
            mInstance = null;
        }
        mInstance = new ThanosPlayerManager(context, playerView, ivPoster, title, langSRTBeans, audioFileBeans,encryptKey);
        return mInstance;
    }

    void play(String url) {
        this.mediaSourceBuilder.setUri(Uri.parse(url));
    }

    void onStart() {
        createPlayers();

    }

    public void onResume() {
        createPlayers();
    }

    /**
     * Releases the player and clears the reference; a later onResume builds a new player from the
     * same URI.
     */
    public void onPause() {
        releasePlayers();
    }

    private void releasePlayers() {
        if (contentPlayer != null) {
            contentPlayer.release();
            contentPlayer = null;
        }
    }

    /**
     * An existing player is released before a new one is built, so each call starts loading again
     * from the beginning.
     */
    private void createPlayers() {
        if (contentPlayer != null) {
            contentPlayer.release();
        }

        createFullPlayer();
        // Attaching the new player to the view routes its video output to the screen.
        playerView.setPlayer(contentPlayer);
    }

    /**
     * Only logs error messages; state handling for the UI is done by ThanosPlayer's own listener.
     */
    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e("", error.getMessage());
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    };


    /**
     * Builds a player with adaptive track selection, default buffering and the builder's shared
     * bandwidth meter, then prepares it with the built source.
     */
    private void createFullPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(mContext, videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // Player events are delivered on the calling thread's looper, where ThanosPlayer's
        // listener then runs.
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(mContext, new DefaultRenderersFactory(mContext), trackSelector, loadControl, this.mediaSourceBuilder.getBandwidthMeter(), Looper.myLooper(), new AnalyticsCollector(Clock.DEFAULT), true, Clock.DEFAULT);
        contentPlayer = builder.build();
        // Set before prepare, so playback starts on its own once enough is buffered.
        contentPlayer.setPlayWhenReady(true);
        // isIMA is false here, so the bandwidth meter feeds every network factory.
        MediaSource mediaSource = mediaSourceBuilder.getMediaSource(false);

        // Each subtitle wraps the running result in a new MergingMediaSource, so two tracks give
        // Merge(Merge(main, sub1), sub2).
        if ((SRTList != null) && (SRTList.isEmpty() == false)) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getPackageName()));
            for (LangSRTBean srtBean : SRTList) {
                MediaSource subtitleSource =
                        new SingleSampleMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(
                                        srtBean.getSrtUrl(),
                                        Format.createTextSampleFormat(
                                                srtBean.getLangCode(),
                                                MimeTypes.TEXT_VTT,
                                                -1, // Selection flags for the track.
                                                srtBean.getLangName(),
                                                null),
                                        C.TIME_UNSET);
                mediaSource = new MergingMediaSource(mediaSource, subtitleSource);
            }
        }

        // Prepare starts loading the source; the listener added next only logs errors.
        contentPlayer.prepare(mediaSource);
        contentPlayer.addListener(eventListener);


    }

}
