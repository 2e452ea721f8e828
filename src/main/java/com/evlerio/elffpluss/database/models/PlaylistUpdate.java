package com.evlerio.elffpluss.database.models;

import com.evlerio.elffpluss.models.ContentBean;

import java.util.ArrayList;

/**
 * One playlist in the playlist sync reply. song_duration is the total duration as a numeric
 * String; only status "A" is applied.
 */
public class PlaylistUpdate {

    private String playlist_id;
    private String playlist_title;
    private String song_duration;
    private String status;
    private ArrayList<ContentBean> contents;

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getPlaylist_title() {
        return playlist_title;
    }

    public String getSong_duration() {
        return song_duration;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<ContentBean> getContents() {
        return contents;
    }
}
