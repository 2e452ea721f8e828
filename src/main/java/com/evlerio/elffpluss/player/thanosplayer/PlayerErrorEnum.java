package com.evlerio.elffpluss.player.thanosplayer;

/**
 * ThanosPlayer picks one of these from the ExoPlaybackException type and cause.
 */
public enum PlayerErrorEnum {
    GENERIC_ERROR,          // Any other playback error
    NO_NETWORK_ERROR,       // No Internet Error
    INVALID_URL_ERROR,      // Invalid Url error
    DOWNLOADED_FILE_SOURCE_ERROR,   // Downloaded File source error
    RENDERING_ERROR,        // Rendering Error
    OUT_OF_MEMORY_ERROR     // Out of memory error
}
