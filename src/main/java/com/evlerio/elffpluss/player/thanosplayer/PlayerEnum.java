/*
 * Names four playback states, from paused and playing to ended content.
 */
package com.evlerio.elffpluss.player.thanosplayer;

public enum PlayerEnum {

    PLAYER_PAUSED,
    PLAYER_PLAYING,
    PLAYER_LOADING,
    SONG_ENDED
}
