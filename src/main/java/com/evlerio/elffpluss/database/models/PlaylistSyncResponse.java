package com.evlerio.elffpluss.database.models;

import com.evlerio.elffpluss.models.BaseBean;

import java.util.ArrayList;

/**
 * Reply of the playlist sync: pairs each uploaded playlist's local id with its new server id.
 */
public class PlaylistSyncResponse extends BaseBean {

    private ArrayList<NewPlaylist> new_playlists;

    public ArrayList<NewPlaylist> getNew_playlists() {
        return new_playlists;
    }
}
