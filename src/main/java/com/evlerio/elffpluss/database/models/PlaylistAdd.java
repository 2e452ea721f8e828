package com.evlerio.elffpluss.database.models;

import java.util.ArrayList;

/**
 * Plain holder, not stored by Realm: one locally created playlist sent with the playlist sync,
 * with the content ids of its songs. The reply pairs playlist_local_id with the new server id.
 */
public class PlaylistAdd {
    private String playlist_local_id;
    private String playlist_name;
    private ArrayList<String> content;

    public void setPlaylist_local_id(String playlist_local_id) {
        this.playlist_local_id = playlist_local_id;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public void setContent(ArrayList<String> content) {
        this.content = content;
    }
}
