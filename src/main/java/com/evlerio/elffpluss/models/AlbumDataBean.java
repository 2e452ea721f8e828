/*
 * Carries album or playlist data read from JSON: album details under annotated keys, two
 * ContentBean lists, and several count and playlist strings. It extends BaseBean and is not
 * Parcelable, so it is filled only through Gson or its setters. Most getters return the stored
 * values. getArtistName turns null into an empty string, and getSmallImageUrl falls back to the
 * thumbnail.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumDataBean extends BaseBean {

    @SerializedName("album_name")
    @Expose
    private String albumName;
    @SerializedName("artist_name")
    @Expose
    private String artistName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("album_id")
    @Expose
    private String albumId;
    @SerializedName("album_description")
    @Expose
    private String albumDesc;
    @SerializedName("image_url_thumbnail")
    @Expose
    private String imageUrlThumbnail;
    @SerializedName("small_image_url")
    @Expose
    private String smallImageUrl;
    @SerializedName("year_of_release")
    @Expose
    private String yearOfRelease;

    private String total_count, current_count, category_name, song_count, playlist_duration,
            playlist_description, playlist_title,playlist_id, contentType;
    /**
     * albums and contents are both lists of ContentBean filled from keys of the same names. Either
     * one stays null when its key is absent.
     */
    private ArrayList<ContentBean> albums;
    private ArrayList<ContentBean> contents;

    public ArrayList<ContentBean> getContents() {
        return contents;
    }

    public void setContents(ArrayList<ContentBean> contents) {
        this.contents = contents;
    }

    public String getCurrent_count() {
        return current_count;
    }

    public void setCurrent_count(String current_count) {
        this.current_count = current_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public ArrayList<ContentBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<ContentBean> albums) {
        this.albums = albums;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    /**
     * Replaces a null name with an empty string and stores it, so after this call the field stays
     * non-null until a setter passes null. A JSON artist_name of null therefore reads back as "".
     */
    public String getArtistName() {
        if (artistName == null)
            artistName = "";
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPlaylist_title() {
        return playlist_title;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }

    public String getSong_count() {
        return song_count;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getPlaylist_duration() {
        return playlist_duration;
    }

    public void setPlaylist_duration(String playlist_duration) {
        this.playlist_duration = playlist_duration;
    }

    public String getPlaylist_description() {
        return playlist_description;
    }

    public void setPlaylist_description(String playlist_description) {
        this.playlist_description = playlist_description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * A null or blank smallImageUrl, such as "" or "  ", yields imageUrlThumbnail instead, which
     * may be null. The choice is made again on every call.
     */
    public String getSmallImageUrl() {
        return smallImageUrl!= null && !smallImageUrl.trim().isEmpty() ? smallImageUrl :imageUrlThumbnail;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * Filled from year_of_release and kept as text, with no parsing.
     */
    public String getYearOfRelease() {
        return yearOfRelease;
    }

    public void setYearOfRelease(String yearOfRelease) {
        this.yearOfRelease = yearOfRelease;
    }
}
