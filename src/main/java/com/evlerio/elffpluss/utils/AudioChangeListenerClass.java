/*
 * Reacts to Android audio focus changes for whichever player is currently marked active, video or
 * music. Full or transient loss pauses the playing service through audioFocusLost and sets
 * ifStateChanged; ducking drops the active player's volume to 0.2; regaining focus restores volume
 * 1 and resumes playback only when ifStateChanged shows this listener did the pausing. The setters
 * must supply the flag and the player references before focus events arrive, and any exception
 * raised while handling a change is logged rather than propagated.
 */
package com.evlerio.elffpluss.utils;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.thanosplayer.ThanosPlayer;
import com.evlerio.elffpluss.player.video.VideoUtilities;

public class AudioChangeListenerClass implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only when this listener itself paused playback and cleared on every AUDIOFOCUS_GAIN, so
     * a pause made elsewhere is not undone when focus returns.
     */
    private boolean ifStateChanged = false;
    private boolean isVideoPlayer;

    private SimpleExoPlayer videoPlayer;
    private ThanosPlayer audioPlayer;
    private Context context;


    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusLost();

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusLost();
                    break;
                // Transient gain takes no action; volume and playback are restored only on a full
                // AUDIOFOCUS_GAIN.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    // Lower the volume, keep playing
                    if (isVideoPlayer)
                        videoPlayer.setVolume(0.2f);
                    else
                        audioPlayer.setVolume(0.2f);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Your app has been granted audio focus again
                    // Raise volume to normal, restart playback if necessary

                    if (isVideoPlayer) {
                        videoPlayer.setVolume(1);
                        if (ifStateChanged)
                            VideoUtilities.getInstance().getVideoSrv().changeSongState(true);
                    } else {
                        audioPlayer.setVolume(1);
                        if (ifStateChanged)
                            MusicUtilities.getInstance().getMusicSrv().changeSongState(true);
                    }
                    ifStateChanged = false;

                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            Utilities.logError(ex,AppController.getInstance());
        }
    }


    private void audioFocusLost() {
        // If the video player is marked active but is not playing, control falls through to the
        // music service check, so a playing song can still be paused.
        if (isVideoPlayer && VideoUtilities.getInstance().getVideoSrv().isVideoPlaying()) {
            VideoUtilities.getInstance().getVideoSrv().changeSongState(false);
            ifStateChanged = true;
        } else if (MusicUtilities.getInstance().getMusicSrv().isSongPlaying()) {
            MusicUtilities.getInstance().getMusicSrv().changeSongState(false);
            ifStateChanged = true;
        }
    }


    public void setIsVideoPlayer(boolean isVideoPlayer) {
        this.isVideoPlayer = isVideoPlayer;
    }

    public void setVideoPlayer(SimpleExoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setAudioPlayer(ThanosPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
