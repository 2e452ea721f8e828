/*
 * Describes an album or playlist entry that Gson fills from JSON keys and Android passes between
 * components as a Parcelable. The private Parcel constructor, reached through CREATOR, reads the
 * nineteen String fields in exactly the order writeToParcel writes them, so both lists must change
 * together. The class has only that private constructor, so outside code gets instances through
 * CREATOR or through reflection such as Gson's. getSmallImageUrl is the only getter with logic: it
 * falls back to the thumbnail.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumBean implements Parcelable {

    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("image_url_thumbnail")
    @Expose
    private String imageUrlThumbnail;
    @SerializedName("song_writer")
    @Expose
    private String songWriter;
    @SerializedName("artist_name")
    @Expose
    private String artistName;
    @SerializedName("album_name")
    @Expose
    private String albumName;
    @SerializedName("album_description")
    @Expose
    private String albumDescription;
    @SerializedName("music_director")
    @Expose
    private String musicDirector;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * song_count arrives and stays a String, and nothing here parses it.
     */
    @SerializedName("song_count")
    @Expose
    private String songCount;
    @SerializedName("album_id")
    @Expose
    private String albumId;
    @SerializedName("synopsis_url")
    @Expose
    private String synopsisUrl;
    /**
     * Filled from year_of_release and stored as text.
     */
    @SerializedName("year_of_release")
    @Expose
    private String releaseYear;
    @SerializedName("content_type")
    @Expose
    private String contentType;
    /**
     * A flag kept as the raw String from is_playlist. Nothing here interprets it, so callers
     * compare its text themselves.
     */
    @SerializedName("is_playlist")
    @Expose
    private String isPlaylist;
    @SerializedName("playlist_description")
    @Expose
    private String playlistDescription;
    @SerializedName("playlist_duration")
    @Expose
    private String playlistDuration;
    @SerializedName("small_image_url")
    @Expose
    private String smallImageUrl;

    @SerializedName("playlist_id")
    @Expose
    private String playlistId;
    /**
     * playlistName is filled from the key playlist_title, so the field name and the JSON key
     * differ.
     */
    @SerializedName("playlist_title")
    @Expose
    private String playlistName;



    /**
     * Reads the fields back in the exact sequence writeToParcel writes them. Parcel strings carry
     * no names, so adding, removing or reordering a read on one side without the other shifts
     * every later value into the wrong field. A null written for a field reads back as null.
     */
    private AlbumBean(Parcel parcel) {
        imageUrl = parcel.readString();
        imageUrlThumbnail = parcel.readString();
        smallImageUrl = parcel.readString();
        songWriter = parcel.readString();
        artistName = parcel.readString();
        albumName = parcel.readString();
        albumDescription = parcel.readString();
        musicDirector = parcel.readString();
        status = parcel.readString();
        songCount = parcel.readString();
        albumId = parcel.readString();
        synopsisUrl = parcel.readString();
        releaseYear = parcel.readString();
        contentType = parcel.readString();
        isPlaylist = parcel.readString();
        playlistId = parcel.readString();
        playlistName = parcel.readString();
        playlistDescription = parcel.readString();
        playlistDuration = parcel.readString();
    }

    /**
     * Android uses this field, which must be public, static and named CREATOR, to rebuild
     * AlbumBean objects from a Parcel and to allocate arrays of them.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel parcel) {
            return new AlbumBean(parcel);
        }

        @Override
        public AlbumBean[] newArray(int i) {
            // Returns an array of length i whose slots start out null.
            return new AlbumBean[i];
        }
    };

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public String getSongWriter() {
        return songWriter;
    }

    public void setSongWriter(String songWriter) {
        this.songWriter = songWriter;
    }

    public String getArtistName() {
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

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public String getMusicDirector() {
        return musicDirector;
    }

    public void setMusicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSynopsisUrl() {
        return synopsisUrl;
    }

    public void setSynopsisUrl(String synopsisUrl) {
        this.synopsisUrl = synopsisUrl;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public String getIsPlaylist() {
        return isPlaylist;
    }

    public void setIsPlaylist(String isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public String getPlaylistDescription() {
        return playlistDescription;
    }

    public void setPlaylistDescription(String playlistDescription) {
        this.playlistDescription = playlistDescription;
    }

    public String getPlaylistDuration() {
        return playlistDuration;
    }

    public void setPlaylistDuration(String playlistDuration) {
        this.playlistDuration = playlistDuration;
    }

    /**
     * Returns smallImageUrl unless it is null, empty or only whitespace; in those cases it returns
     * imageUrlThumbnail, which may itself be null. For example, a smallImageUrl of "  " with a
     * thumbnail of "t.jpg" yields "t.jpg", while a smallImageUrl of "s.jpg" yields "s.jpg". The
     * fallback is worked out on each call and never stored.
     */
    public String getSmallImageUrl() {
        return smallImageUrl!= null && !smallImageUrl.trim().isEmpty() ? smallImageUrl :imageUrlThumbnail;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    /**
     * Writes the raw smallImageUrl, not the getter's fallback, so the choice between it and the
     * thumbnail is made again after unparceling. The flags argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order defines the Parcel layout that the private constructor reads, so keep the two
        // identical.
        parcel.writeString(imageUrl);
        parcel.writeString(imageUrlThumbnail);
        parcel.writeString(smallImageUrl);
        parcel.writeString(songWriter);
        parcel.writeString(artistName);
        parcel.writeString(albumName);
        parcel.writeString(albumDescription);
        parcel.writeString(musicDirector);
        parcel.writeString(status);
        parcel.writeString(songCount);
        parcel.writeString(albumId);
        parcel.writeString(synopsisUrl);
        parcel.writeString(releaseYear);
        parcel.writeString(contentType);
        parcel.writeString(isPlaylist);
        parcel.writeString(playlistId);
        parcel.writeString(playlistName);
        parcel.writeString(playlistDescription);
        parcel.writeString(playlistDuration);
    }


}
