package com.evlerio.elffpluss.database.models;

import java.util.ArrayList;

/**
 * Removed items grouped by kind, the ids only; the twin of UpdateAddCollection with the same
 * names. Each list stays null when absent.
 */
public class UpdateRemoveCollection {

    private ArrayList<String> audio;

    private ArrayList<String> video;

    private ArrayList<String> albums;

    private ArrayList<String> artists;

    private ArrayList<String> c_playlists;

    private ArrayList<String> radio;

    public ArrayList<String> getAudio() {
        return audio;
    }

    public ArrayList<String> getVideo() {
        return video;
    }

    public ArrayList<String> getAlbums() {
        return albums;
    }

    public ArrayList<String> getArtists() {
        return artists;
    }

    public ArrayList<String> getC_playlists() {
        return c_playlists;
    }

    public ArrayList<String> getRadio() {
        return radio;
    }
}
