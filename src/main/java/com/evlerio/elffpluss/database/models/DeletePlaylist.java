/*
 * Holds the playlist ids to delete as one string rather than a list.
 */
package com.evlerio.elffpluss.database.models;

public class DeletePlaylist {
    private String playlist_ids;

    public String getPlaylist_ids() {
        return playlist_ids;
    }

    public void setPlaylist_ids(String playlist_ids) {
        this.playlist_ids = playlist_ids;
    }
}
