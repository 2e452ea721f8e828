/*
 * Adds one string, playlist_title, to BaseBean. It is null until set.
 */
package com.evlerio.elffpluss.models;

public class PlaylistRenameBean extends BaseBean {

    private String playlist_title;

    public String getPlaylist_title() {
        return playlist_title;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }
}
