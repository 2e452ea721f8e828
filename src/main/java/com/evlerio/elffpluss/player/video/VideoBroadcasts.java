/*
 * Holds only string constants shared by name: two package-style names, keys prefixed "value." and
 * names prefixed "action.", all public static final so callers read them without an instance.
 * Since they are strings, any match on them compares the exact text.
 */
package com.evlerio.elffpluss.player.video;

public class VideoBroadcasts {

    public static final String VIDEO_PLAYER = "com.evlerio.elffpluss.video";
    /**
     * Extends VIDEO_PLAYER's text with ".actions", so the two differ only by that suffix.
     */
    public static final String VIDEO_PLAYER_ACTIONS = "com.evlerio.elffpluss.video.actions";

    /**
     * Unlike the other "value." keys, this key uses a dot before "id" rather than camel case, so a
     * literal typed in the other style would not match.
     */
    public static final String VALUE_VIDEO_ID = "value.video.id";
    public static final String VALUE_VIDEO_TOTAL_DURATION = "value.videoTotalDuration";
    public static final String VALUE_VIDEO_REMAINING_DURATION = "value.videoRemainingDuration";
    public static final String VALUE_VIDEO_CURRENT_DURATION = "value.videoCurrentDuration";
    public static final String VALUE_VIDEO_BUFFER_DURATION = "value.videoBufferDuration";
    /**
     * These "action." names are plain strings with no link to the "value." keys above.
     */
    public static final String ACTION_VIDEO_PLAYING = "action.videoPlaying";
    public static final String ACTION_VIDEO_PAUSED  = "action.videoPaused";
    public static final String ACTION_VIDEO_CHANGED = "action.videoChanged";
    public static final String ACTION_VIDEO_COMPLETED = "action.videoCompleted";
    public static final String ACTION_VIDEO_DURATION = "action.videoDuration";
    public static final String ACTION_VIDEO_LOADING = "action.videoLoading";
    public static final String ACTION_SUBSCRIPTION_CHANGE = "value.videoSubscriptionChange";
    public static final String ACTION_LYRICS_UPDATE  = "action.lyricsUpdate";

}
