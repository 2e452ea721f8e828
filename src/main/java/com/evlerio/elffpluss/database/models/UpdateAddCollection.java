/*
 * Holds six lists of items to add, grouped by kind. Audio and video use ContentBean, albums and
 * c_playlists use AlbumDataBean, artists use ArtistDetailBean, and radio uses RadioDataBean.
 * SyncUpdateCollection carries one instance of it in its add field. Each list is stored and
 * returned by reference, with no copy or check, and any of them may be null when unset, so callers
 * should test for null before iterating.
 */
package com.evlerio.elffpluss.database.models;

import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ArtistDetailBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioDataBean;

import java.util.ArrayList;

public class UpdateAddCollection  {

    /**
     * Audio and video share the ContentBean type, so only the field they sit in tells the two
     * kinds apart.
     */
    private ArrayList<ContentBean> audio;

    private ArrayList<ContentBean> video;

    private ArrayList<AlbumDataBean> albums;

    private ArrayList<ArtistDetailBean> artists;

    /**
     * Uses the same AlbumDataBean type as albums; only the field tells playlists from albums.
     */
    private ArrayList<AlbumDataBean> c_playlists;

    /**
     * Each RadioDataBean here is a separate type from the Realm Radio model, and nothing in this
     * class converts between them.
     */
    private ArrayList<RadioDataBean> radio;

    public ArrayList<ContentBean> getAudio() {
        return audio;
    }

    public void setAudio(ArrayList<ContentBean> audio) {
        this.audio = audio;
    }

    public ArrayList<ContentBean> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<ContentBean> video) {
        this.video = video;
    }

    public ArrayList<AlbumDataBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumDataBean> albums) {
        this.albums = albums;
    }

    public ArrayList<ArtistDetailBean> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<ArtistDetailBean> artists) {
        this.artists = artists;
    }

    public ArrayList<AlbumDataBean> getC_playlists() {
        return c_playlists;
    }

    public void setC_playlists(ArrayList<AlbumDataBean> c_playlists) {
        this.c_playlists = c_playlists;
    }

    public ArrayList<RadioDataBean> getRadio() {
        return radio;
    }

    public void setRadio(ArrayList<RadioDataBean> radio) {
        this.radio = radio;
    }
}
