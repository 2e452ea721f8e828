/*
 * Callbacks ThanosPlayer uses to tell its UI about loading, paused and playing states, periodic
 * progress and remaining time, end of content, classified playback errors and the next-episode
 * prompt.
 */
package com.evlerio.elffpluss.player.thanosplayer;

public interface PlayerCallbackListener {

    void onPlayerLoading();

    void onPlayerPaused();

    void onPlayerPlaying();

    void songProgress(long remaining, long position);

    void songRemainingTimer(long remaining);

    void onSongEnded();

    void skipIntroViewStateChange(boolean isVisible);

    void skipIntroProgress(long remaining, long position);

    void skipCreditsViewStateChange(boolean isVisible);

    void nextEpisodeViewStateChange(boolean isVisible);

    void watchCreditsViewStateChange(boolean isVisible);

    void onPlayerError(PlayerErrorEnum playerErrorEnum,String errorMsg);

    void playNextEpisode(boolean show);
}
