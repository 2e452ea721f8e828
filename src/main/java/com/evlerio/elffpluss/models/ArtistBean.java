/*
 * Wraps an artist response: one ArtistDetailBean from artist_details, a list of ArtistSubBean
 * categories from artist_categories, and two limit values kept as Strings.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArtistBean extends BaseBean {

    @SerializedName("artist_details")
    @Expose
    private ArtistDetailBean artistDetail;
    /**
     * The JSON key is artist_categories, though the field name is singular. The field is null when
     * the key is absent.
     */
    @SerializedName("artist_categories")
    @Expose
    private ArrayList<ArtistSubBean> artistCategory;
    /**
     * These have no annotations, so Gson fills them from keys spelled exactly like the field
     * names. They stay as text, and nothing here parses or applies them.
     */
    private String song_rendering_limit, album_rendering_limit;

    public ArrayList<ArtistSubBean> getArtistCategory() {
        return artistCategory;
    }

    public void setArtistCategory(ArrayList<ArtistSubBean> artistCategory) {
        this.artistCategory = artistCategory;
    }

    public ArtistDetailBean getArtistDetail() {
        return artistDetail;
    }

    public void setArtistDetail(ArtistDetailBean artistDetail) {
        this.artistDetail = artistDetail;
    }

    public String getSong_rendering_limit() {
        return song_rendering_limit;
    }

    public void setSong_rendering_limit(String song_rendering_limit) {
        this.song_rendering_limit = song_rendering_limit;
    }

    public String getAlbum_rendering_limit() {
        return album_rendering_limit;
    }

    public void setAlbum_rendering_limit(String album_rendering_limit) {
        this.album_rendering_limit = album_rendering_limit;
    }
}
