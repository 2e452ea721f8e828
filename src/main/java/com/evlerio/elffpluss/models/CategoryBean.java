/*
 * Describes one content category that Gson parses from a server response: its names, images,
 * counts, flags, per-kind rendering limits and nested lists of playlists, artists, albums and
 * records. It implements Parcelable so it can be passed between Android components. writeToParcel
 * and the private Parcel constructor move the same fields in the same order, and CREATOR links the
 * two. A category may hold a CategoryDetailBean whose list holds more CategoryBean objects, so the
 * structure can nest. Two getters supply defaults: a missing playlist flag reads as "0", and a
 * blank small image falls back to the thumbnail.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryBean extends BaseBean implements Parcelable {
    /**
     * Android looks up this static field to rebuild instances. It hands each Parcel to the private
     * constructor, and newArray only allocates an array of the given size filled with null.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
    @Expose
    @SerializedName(value = "category_id")
    private String categoryId;
    @Expose
    @SerializedName(value = "category_name")
    private String categoryName;
    @Expose
    @SerializedName(value = "content_type")
    private String contentType;
    @Expose
    @SerializedName(value = "image_url")
    private String imageUrl;
    @Expose
    @SerializedName(value = "image_thumbnail_url")
    private String imageThumbnailUrl;
    @Expose
    @SerializedName(value = "small_image_url")
    private String smallImageUrl;
    @Expose
    @SerializedName(value = "category_description")
    private String categoryDescription;
    /**
     * Counts arrive as strings and stay null when their key is missing, so callers that need
     * numbers must parse them and handle null.
     */
    @Expose
    @SerializedName(value = "total_count")
    private String totalCount;
    @Expose
    @SerializedName(value = "current_count")
    private String currentCount;
    @Expose
    @SerializedName(value = "category_type")
    private String categoryType;
    @Expose
    @SerializedName(value = "has_audio_content")
    private String hasAudioContent;
    @Expose
    @SerializedName(value = "has_video_content")
    private String hasVideoContent;
    @Expose
    @SerializedName(value = "next_level_type")
    private String nextLevelType;
    /**
     * Read this flag through getIsPlaylistCat, which turns a missing value into "0".
     */
    @Expose
    @SerializedName(value = "is_playlist_cat")
    private String isPlaylistCat;

    /**
     * The four rendering limits are plain strings taken from their own keys, and nothing in this
     * class parses or checks them.
     */
    @SerializedName(value = "song_rendering_limit")
    @Expose
    private String song_rendering_limit;
    @SerializedName(value = "album_rendering_limit")
    @Expose
    private String album_rendering_limit;
    @SerializedName(value = "playlist_rendering_limit")
    @Expose
    private String playlist_rendering_limit;
    @SerializedName(value = "artist_rendering_limit")
    @Expose
    private String artist_rendering_limit;

    /**
     * Playlists and albums both use AlbumBean and differ only in the JSON key they are read from.
     */
    @Expose
    @SerializedName(value = "playlists")
    private ArrayList<AlbumBean> playlists;
    @Expose
    @SerializedName(value = "artists")
    private ArrayList<ArtistDetailBean> artists;
    @Expose
    @SerializedName(value = "albums")
    private ArrayList<AlbumBean> albums;
    /**
     * The JSON key is records, while the Java field and accessors call this list the search data
     * list.
     */
    @Expose
    @SerializedName(value = "records")
    private ArrayList<ContentBean> searchDataList;
    /**
     * Unlike the other snake_case keys here, this key is the camel-case field name itself.
     */
    @Expose
    @SerializedName(value = "categoryDetailBean")
    private CategoryDetailBean categoryDetailBean;

    /**
     * Gson uses a no-argument constructor when one exists, so every field starts null until a
     * matching key is read.
     */
    public CategoryBean() {
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it: eighteen strings, then the
     * records, playlists, artists and albums lists, then the nested detail bean. Most entries are
     * strings, so reading out of order would put values into the wrong fields without raising any
     * error.
     */
    private CategoryBean(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        contentType = in.readString();
        imageUrl = in.readString();
        imageThumbnailUrl = in.readString();
        smallImageUrl = in.readString();
        categoryDescription = in.readString();
        totalCount = in.readString();
        currentCount = in.readString();
        categoryType = in.readString();
        hasAudioContent = in.readString();
        hasVideoContent = in.readString();
        nextLevelType = in.readString();
        isPlaylistCat = in.readString();
        song_rendering_limit = in.readString();
        album_rendering_limit = in.readString();
        playlist_rendering_limit = in.readString();
        artist_rendering_limit = in.readString();
        // createTypedArrayList returns null when a null list was written, so a list that was null
        // before parceling is still null after.
        searchDataList = in.createTypedArrayList(ContentBean.CREATOR);
        playlists = in.createTypedArrayList(AlbumBean.CREATOR);
        artists = in.createTypedArrayList(ArtistDetailBean.CREATOR);
        albums = in.createTypedArrayList(AlbumBean.CREATOR);
        // The detail bean is read last because it was written last.
        categoryDetailBean = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Any field added to the class must be written here and read in the constructor at the same
     * position. The inherited BaseBean fields are not written, so a copy restored from a Parcel
     * has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(contentType);
        dest.writeString(imageUrl);
        dest.writeString(imageThumbnailUrl);
        dest.writeString(smallImageUrl);
        dest.writeString(categoryDescription);
        dest.writeString(totalCount);
        dest.writeString(currentCount);
        dest.writeString(categoryType);
        dest.writeString(hasAudioContent);
        dest.writeString(hasVideoContent);
        dest.writeString(nextLevelType);
        dest.writeString(isPlaylistCat);
        dest.writeString(song_rendering_limit);
        dest.writeString(album_rendering_limit);
        dest.writeString(playlist_rendering_limit);
        dest.writeString(artist_rendering_limit);
        // Lists are written in the order records, playlists, artists, albums. Playlists and albums
        // use the same AlbumBean creator, so swapping those two reads would not fail visibly.
        dest.writeTypedList(searchDataList);
        dest.writeTypedList(playlists);
        dest.writeTypedList(artists);
        dest.writeTypedList(albums);
        // flags is passed on to the nested bean, and a null detail bean is written as a null
        // marker that reads back as null.
        dest.writeParcelable(categoryDetailBean, flags);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ArtistDetailBean> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<ArtistDetailBean> artists) {
        this.artists = artists;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageThumbnailUrl() {
        return imageThumbnailUrl;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl) {
        this.imageThumbnailUrl = imageThumbnailUrl;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public ArrayList<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumBean> albums) {
        this.albums = albums;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public ArrayList<ContentBean> getSearchDataList() {
        return searchDataList;
    }

    public void setSearchDataList(ArrayList<ContentBean> searchDataList) {
        this.searchDataList = searchDataList;
    }

    public String getHasAudioContent() {
        return hasAudioContent;
    }

    public void setHasAudioContent(String hasAudioContent) {
        this.hasAudioContent = hasAudioContent;
    }

    public String getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(String hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public String getNextLevelType() {
        return nextLevelType;
    }

    public void setNextLevelType(String nextLevelType) {
        this.nextLevelType = nextLevelType;
    }

    /**
     * Replaces a null flag with "0" and stores it, so after the first call the field is no longer
     * null and is parceled as "0". For example, a category parsed without is_playlist_cat reads
     * back "0".
     */
    public String getIsPlaylistCat() {
        if (isPlaylistCat == null) {
            isPlaylistCat = "0";
        }
        return isPlaylistCat;
    }

    public void setIsPlaylistCat(String isPlaylistCat) {
        this.isPlaylistCat = isPlaylistCat;
    }

    public ArrayList<AlbumBean> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<AlbumBean> playlists) {
        this.playlists = playlists;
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

    public String getPlaylist_rendering_limit() {
        return playlist_rendering_limit;
    }

    public void setPlaylist_rendering_limit(String playlist_rendering_limit) {
        this.playlist_rendering_limit = playlist_rendering_limit;
    }

    public String getArtist_rendering_limit() {
        return artist_rendering_limit;
    }

    public void setArtist_rendering_limit(String artist_rendering_limit) {
        this.artist_rendering_limit = artist_rendering_limit;
    }

    public CategoryDetailBean getCategoryDetailBean() {
        return categoryDetailBean;
    }

    public void setCategoryDetailBean(CategoryDetailBean categoryDetailBean) {
        this.categoryDetailBean = categoryDetailBean;
    }

    /**
     * Returns imageThumbnailUrl when smallImageUrl is null, empty or only whitespace. For example,
     * "  " trims to empty, so the thumbnail URL comes back. The field itself is unchanged, and
     * writeToParcel writes the raw field rather than this result.
     */
    public String getSmallImageUrl() {
        return smallImageUrl==null || smallImageUrl.trim().isEmpty() ? imageThumbnailUrl : smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
