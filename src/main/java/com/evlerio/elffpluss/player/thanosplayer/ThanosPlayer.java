/*
 * Drives one playback session for the UI. loadVideo or loadSavedVideo builds a new
 * ThanosPlayerManager, which creates and prepares the SimpleExoPlayer; this class then attaches
 * its event listener and starts a handler loop that runs every second. The listener turns
 * ExoPlayer state changes and errors into PlayerCallbackListener calls, and the loop pushes
 * duration, position and buffered position to an optional SeekBar, along with remaining-time and
 * progress callbacks. getInstance always ends the previous instance before making a new one, so
 * the static field holds one live object. setPlayerListener must be called before loading, because
 * the callbacks are invoked without a null check.
 */
package com.evlerio.elffpluss.player.thanosplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.utils.Utilities;

public class ThanosPlayer {

    private static final String TAG = "ThanosPlayer";

    private final Context context;
    /**
     * Bound to the Looper of the thread that builds this object; the progress loop and its SeekBar
     * updates run on that thread.
     */
    private final Handler mDataHandler = new Handler();

    private final PlayerView playerView;

    private SeekBar progressSeekBar;

    /**
     * Set true on the playing path and false on pause, idle, end or a new streaming load; pause
     * and changeState decide from it, not from the player.
     */
    private boolean isPlaying;

    private PlayerCallbackListener playerCallbackListener;
    private ThanosPlayerManager thanosPlayerManager;

    private SeekBarRunnable mSeekBarRunnable;

    private int startSkipIntro;
    private int endSkipIntro;
    private int startSkipCredits;
    private int endSkipCredits;
    private int watchCreditsBefore;
    private int startNextEpisode;

    // visibility states
    private boolean skipIntroVisibility;
    private boolean skipCreditsVisibility;
    private boolean nextEpisodeVisibility;
    private boolean watchCreditsVisibility;

    private long skipIntroInterval;

    /**
     * Last playback state and play-when-ready flag seen in onPlayerStateChanged, cached so
     * onIsPlayingChanged can tell buffering from a pause.
     */
    private int playerState;
    private boolean playWhenReadyState;
    /**
     * Set when changeState pauses and cleared when it resumes; while it is true,
     * onIsPlayingChanged sends no callbacks.
     */
    private boolean stateChange = false;

    /**
     * Static reference to the latest instance, replaced on every getInstance call.
     */
    public static ThanosPlayer mInstance;

    //listener for exo player
    private final Player.EventListener eventListener = new Player.EventListener() {
        // Maps ExoPlayer error types to PlayerErrorEnum values; TYPE_REMOTE and TYPE_UNEXPECTED
        // both report GENERIC_ERROR.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, " EventListener onPlayerError " + error.getMessage());
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    // The cause checks run from most to least specific:
                    // InvalidResponseCodeException extends HttpDataSourceException, so a bad HTTP
                    // status such as 404 becomes INVALID_URL_ERROR rather than NO_NETWORK_ERROR.
                    if (error.getCause() instanceof FileDataSource.FileDataSourceException) {
                        // downloaded file source error
                        playerCallbackListener.onPlayerError(PlayerErrorEnum.DOWNLOADED_FILE_SOURCE_ERROR, error.getMessage());
                    } else if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        // invalid url
                        playerCallbackListener.onPlayerError(PlayerErrorEnum.INVALID_URL_ERROR, error.getMessage());
                    } else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                        // no internet
                        playerCallbackListener.onPlayerError(PlayerErrorEnum.NO_NETWORK_ERROR, error.getMessage());
                    } else {
                        // any other error occurred
                        playerCallbackListener.onPlayerError(PlayerErrorEnum.GENERIC_ERROR, error.getMessage());
                    }
                    break;
                case ExoPlaybackException.TYPE_REMOTE:
                    playerCallbackListener.onPlayerError(PlayerErrorEnum.GENERIC_ERROR, error.getMessage());
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    // rendering error
                    playerCallbackListener.onPlayerError(PlayerErrorEnum.RENDERING_ERROR, error.getMessage());
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    playerCallbackListener.onPlayerError(PlayerErrorEnum.GENERIC_ERROR, error.getMessage());
                    break;
                case ExoPlaybackException.TYPE_OUT_OF_MEMORY:
                    playerCallbackListener.onPlayerError(PlayerErrorEnum.OUT_OF_MEMORY_ERROR, error.getMessage());
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // A drop in isPlaying is reported as loading only when the player is buffering and
            // still meant to play; a plain pause is left to onPlayerStateChanged.
            if (stateChange) return;
            if (isPlaying) {
                videoPlaying();
            } else if (playerState == Player.STATE_BUFFERING && playWhenReadyState) {
                videoLoading();
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            ThanosPlayer.this.playWhenReadyState = playWhenReady;
            playerState = playbackState;
            Log.i(TAG, "Player Ready " + playWhenReady);
            Log.i(TAG, "Player State " + playbackState);
            switch (playbackState) {
                case Player.STATE_IDLE:
                    isPlaying = false;
                    break;
                case Player.STATE_BUFFERING:
                    break;
                // READY reports playing or paused by the play-when-ready flag, so
                // setPlayWhenReady(false) from pause reaches the UI here.
                case Player.STATE_READY:
                    if (playWhenReady) {
                        videoPlaying();
                    } else {
                        videoPaused();
                    }
                    break;
                // At the end the UI is first asked to show the next-episode prompt and then told
                // the content ended, in that order.
                case Player.STATE_ENDED:
                    isPlaying = false;
                    playerCallbackListener.playNextEpisode(true);
                    songEnded();
            }
        }
    };

    // Singleton Method
    public static synchronized ThanosPlayer getInstance(Context context, SeekBar progressSeekBar) {
        // Stops the old instance's progress loop and releases its ExoPlayer before the new
        // instance replaces it.
        if(mInstance!=null){
            mInstance.endVideo();
            mInstance = null;
        }
        mInstance = new ThanosPlayer(context, progressSeekBar);
        return mInstance;
    }

    private ThanosPlayer(Context context, SeekBar progressSeekBar) {
        this.context = context;
        this.progressSeekBar = progressSeekBar;
        // The view gets no built-in controls; ThanosPlayerManager attaches each new player to it.
        playerView = new PlayerView(this.context);
        playerView.setUseController(false);

        // The field is null in a fresh object, so one runnable is made per instance and reused by
        // every post.
        if (mSeekBarRunnable == null) {
            mSeekBarRunnable = new SeekBarRunnable();
        }
    }


    public void updateSeekBar(SeekBar progressSeekBar){
        this.progressSeekBar = progressSeekBar;
    }

    public void setPlayerListener(PlayerCallbackListener playerCallbackListener) {
        this.playerCallbackListener = playerCallbackListener;
    }


    private void registerThread() {
        // Removing first leaves one pending run, so loading again does not start a second loop
        // beside the first.
        mDataHandler.removeCallbacks(mSeekBarRunnable);
        mDataHandler.postDelayed(mSeekBarRunnable, 0);
    }

    private class SeekBarRunnable implements Runnable {
        @Override
        public void run() {
            primarySeekBarUpdater();
        }
    }

    /**
     * Reposts itself every 1000 ms; with no player yet it only waits and tries again.
     */
    private void primarySeekBarUpdater() {

        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            mDataHandler.postDelayed(mSeekBarRunnable, 1000);
            return;
        }
        // An exception is logged and the loop ends, because the next post is skipped.
        try {
            videoSendProgress();

            mDataHandler.postDelayed(mSeekBarRunnable, 1000);

        }catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    /**
     * Returns 0 when there is no player, the same value as at the start of content.
     */
    public long getContentPosition() {
        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return 0;
        }
        return thanosPlayerManager.getContentPlayer().getContentPosition();
    }

    public long getContentDuration() {
        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return 0;
        }
        return thanosPlayerManager.getContentPlayer().getContentDuration();
    }

    private void videoSendProgress() {
        // Nothing is reported until the duration is known, so the SeekBar never gets C.TIME_UNSET
        // as its max.
        if (thanosPlayerManager.getContentPlayer().getContentDuration() == C.TIME_UNSET) {
            return;
        }
        if (progressSeekBar != null) {
            // Millisecond values are cast to int, so SeekBar units are milliseconds; a 90-minute
            // video gives a max of 5,400,000.
            progressSeekBar.setMax((int) thanosPlayerManager.getContentPlayer().getContentDuration());
            progressSeekBar.setProgress((int) thanosPlayerManager.getContentPlayer().getContentPosition());
            progressSeekBar.setSecondaryProgress((int) thanosPlayerManager.getContentPlayer().getBufferedPosition());
        }

        // Remaining time is duration minus position, so 600000 and 150000 give 450000 ms;
        // songProgress then gets duration and position.
        playerCallbackListener.songRemainingTimer(thanosPlayerManager.getContentPlayer().getContentDuration() - thanosPlayerManager.getContentPlayer().getContentPosition());
        playerCallbackListener.songProgress(thanosPlayerManager.getContentPlayer().getContentDuration(), thanosPlayerManager.getContentPlayer().getContentPosition());

    }

    private void videoPlaying() {
        isPlaying = true;
        playerCallbackListener.onPlayerPlaying();
    }

    private void videoLoading() {
        playerCallbackListener.onPlayerLoading();
    }

    private void videoPaused() {
        isPlaying = false;
        playerCallbackListener.onPlayerPaused();
    }

    private void songEnded() {
        playerCallbackListener.onSongEnded();
    }

    public boolean isVideoPlaying() {
        return isPlaying;
    }


    /**
     * The manager is rebuilt with no key, which stops and releases any earlier player; play
     * records the URL and onStart creates and prepares the player.
     */
    public void loadVideo(String url) {
        isPlaying = false;
        thanosPlayerManager = ThanosPlayerManager.getInstance(context, playerView, null, null, null, null, null);
        videoLoading();
        thanosPlayerManager.play(url);
        thanosPlayerManager.onStart();
        registerThread();
        // Added after onStart because the player exists only once createPlayers has run.
        thanosPlayerManager.getContentPlayer().addListener(eventListener);
    }

    /**
     * Same sequence as loadVideo but passes the key, so progressive URLs are read through the
     * keyed data source; isPlaying is not reset here.
     */
    public void loadSavedVideo(String url, String encryptKey) {
        thanosPlayerManager = ThanosPlayerManager.getInstance(context, playerView, null, null, null, null, encryptKey);
        videoLoading();
        thanosPlayerManager.play(url);
        thanosPlayerManager.onStart();
        registerThread();
        thanosPlayerManager.getContentPlayer().addListener(eventListener);
    }

    public void setVolume(float volume){
        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return;
        }

        thanosPlayerManager.getContentPlayer().setVolume(volume);
    }

    public void changeSeek(long position) {

        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return;
        }

        thanosPlayerManager.getContentPlayer().seekTo(position);

    }

    /**
     * Stops the progress loop first, then stops and releases the ExoPlayer; with nothing loaded
     * only the loop is cleared.
     */
    public void endVideo(){
        if (mDataHandler != null && mSeekBarRunnable != null) {
            mDataHandler.removeCallbacks(mSeekBarRunnable);
        }

        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return;
        }
        thanosPlayerManager.getContentPlayer().stop();
        thanosPlayerManager.getContentPlayer().release();
    }

    /**
     * Toggles by the isPlaying flag; the pause side sets stateChange so onIsPlayingChanged stays
     * quiet and the READY callback reports the pause.
     */
    public void changeState(){
        if (isVideoPlaying()) {
            stateChange = true;
            pause();
        } else {
            stateChange = false;
            play();
        }

    }

    public void pause() {
        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return;
        }
        // Does nothing unless isPlaying is true, so a pause while loading has no effect.
        if (!isVideoPlaying()) {
            return;
        }

        thanosPlayerManager.getContentPlayer().setPlayWhenReady(false);

    }

    /**
     * Sets play-when-ready without checking isPlaying, so it also works from the loading or paused
     * state.
     */
    public void play() {
        if (thanosPlayerManager == null || thanosPlayerManager.getContentPlayer() == null) {
            return;
        }
        thanosPlayerManager.getContentPlayer().setPlayWhenReady(true);

    }
}
