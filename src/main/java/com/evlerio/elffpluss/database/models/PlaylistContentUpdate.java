package com.evlerio.elffpluss.database.models;

import java.util.ArrayList;

/**
 * Plain holder, not stored by Realm: one updated playlist sent with the playlist sync. The same
 * object is read back after the sync succeeds, so setOperation and getContent share one list.
 */
public class PlaylistContentUpdate {
    private String playlist_id;
    private String playlist_name;
    private ArrayList<ContentUpdate> content;

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public ArrayList<ContentUpdate> getContent() {
        return content;
    }

    /**
     * Sets the content list: the changed song mappings with their operation codes.
     */
    public void setOperation(ArrayList<ContentUpdate> content) {
        this.content = content;
    }
}
