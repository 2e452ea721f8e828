/*
 * Plain holder that is not a Realm object. It groups a user's collection as a typed list of
 * CollectionSong entries, while albums, artists, playlists and radio are each kept as one string.
 */
package com.evlerio.elffpluss.database.models;

import java.util.ArrayList;

public class Collection {
    /**
     * Stays null until setSongs is called, and it stores the caller's list itself, so later
     * changes to that list show up here.
     */
    private ArrayList<CollectionSong> songs;
    private String albums;
    private String artists;
    private String c_playlists;
    private String radio;

    public ArrayList<CollectionSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<CollectionSong> songs) {
        this.songs = songs;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getC_playlists() {
        return c_playlists;
    }

    public void setC_playlists(String c_playlists) {
        this.c_playlists = c_playlists;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }
}
