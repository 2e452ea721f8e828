/*
 * Extends BaseBean with a last sync time, a total count and a list of PlaylistUpdate entries, all
 * set and read through plain accessors.
 */
package com.evlerio.elffpluss.database.models;

import com.evlerio.elffpluss.models.BaseBean;

import java.util.ArrayList;

public class SyncUpdatePlaylist extends BaseBean {

    private String last_sync_time;

    /**
     * The total is stored as text, and nothing here checks it against playlists.size().
     */
    private String total_count;


    /**
     * The setter keeps the caller's list reference, so that list and this object share later
     * changes.
     */
    private ArrayList<PlaylistUpdate> playlists;


    public String getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public ArrayList<PlaylistUpdate> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<PlaylistUpdate> playlists) {
        this.playlists = playlists;
    }
}
