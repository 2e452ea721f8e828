/*
 * Holds a playlist's local id together with a new playlist id, both as strings with plain getters
 * and setters. Either value stays null until it is set.
 */
package com.evlerio.elffpluss.database.models;

public class NewPlaylist {
    private String playlist_local_id;
    private String new_playlist_id;

    public String getPlaylist_local_id() {
        return playlist_local_id;
    }

    public void setPlaylist_local_id(String playlist_local_id) {
        this.playlist_local_id = playlist_local_id;
    }

    public String getNew_playlist_id() {
        return new_playlist_id;
    }

    public void setNew_playlist_id(String new_playlist_id) {
        this.new_playlist_id = new_playlist_id;
    }
}
