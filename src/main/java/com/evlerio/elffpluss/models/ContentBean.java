/*
 * Gson maps the server's snake_case keys onto these fields through @SerializedName, so the Java
 * field names can change without changing the JSON that is read. @Expose only matters when Gson is
 * built with excludeFieldsWithoutExposeAnnotation; then fav, which has no @Expose, is neither read
 * from nor written to JSON. To pass the bean between components, writeToParcel flattens the 40
 * String fields and then fav into a Parcel. CREATOR hands a Parcel to the private constructor,
 * which reads the same 41 values back in the same order. writeToParcel writes only the fields
 * declared here, so any state held in BaseBean does not travel through a Parcel.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The content item used everywhere: a song or video, and also an album, artist, playlist, radio or
 * agenda entry in lists. It is filled by Gson (also as a whole reply, hence BaseBean) or built from
 * the local database, and passed between components as a Parcelable. All values are Strings,
 * counts, durations and flags included; only fav is a local boolean.
 */
public class ContentBean extends BaseBean implements Parcelable {

    /**
     * Parcelable requires this static CREATOR. It rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        // Android calls this when unparcelling, with the Parcel already positioned at this bean's
        // first value, so the constructor's reads start at primaryId.
        @Override
        public ContentBean createFromParcel(Parcel in) {
            return new ContentBean(in);
        }

        @Override
        public ContentBean[] newArray(int size) {
            // Used when a Parcel holds an array of these beans. The returned array has size null
            // slots, which the caller then fills.
            return new ContentBean[size];
        }
    };
    /**
     * Only the JSON key content_id fills this field. Renaming the Java field leaves parsing
     * unchanged, but changing the key string breaks it.
     */
    @Expose
    @SerializedName("content_id")
    private String primaryId;
    @Expose
    @SerializedName("associated_id")
    private String associatedId;
    @Expose
    @SerializedName("content_type")
    private String contentType;
    @Expose
    @SerializedName("content_title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("album_id")
    private String albumId;
    @Expose
    @SerializedName("album_name")
    private String albumName;
    @Expose
    @SerializedName("album_description")
    private String albumDesc;
    @Expose
    @SerializedName("artist_id")
    private String artistId;
    @Expose
    @SerializedName("artist_name")
    private String artistName;
    @Expose
    @SerializedName("album_count")
    private String albumCount;
    @Expose
    @SerializedName("song_count")
    private String songCount;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;
    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;
    /**
     * Durations, sizes and counts arrive as text. A caller doing arithmetic must parse them and
     * must cope with null when a reply lacks the key.
     */
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("file_size")
    private String fileSize;
    @Expose
    @SerializedName("song_url")
    private String songUrl;
    @Expose
    @SerializedName("preview_url")
    private String previewURL;
    @Expose
    @SerializedName("lyrics_url")
    private String lyricsURL;
    @Expose
    @SerializedName("ringtone_url")
    private String ringtoneURL;
    @Expose
    @SerializedName("rbt_code")
    private String rbtCode;
    @Expose
    @SerializedName("rbt_code_status")
    private String rbtCodeStatus;
    @Expose
    @SerializedName("song_writer")
    private String songWriter;
    @Expose
    @SerializedName("music_label")
    private String musicLabel;
    @Expose
    @SerializedName("song_charging_pack_name")
    private String songChargingPackName;
    @Expose
    @SerializedName("playlist_id")
    private String playlistId;
    @Expose
    @SerializedName("playlist_title")
    private String playlistTitle;
    @Expose
    @SerializedName("playlist_duration")
    private String playlistDuration;
    @Expose
    @SerializedName("playlist_description")
    private String playlistDesc;
    /**
     * This is kept as a String, not a boolean, so it is compared as text. Gson leaves it null when
     * the reply has no is_user_playlist key.
     */
    @Expose
    @SerializedName("is_user_playlist")
    private String isUserPlaylist;
    /**
     * Radio and agenda keys share this bean with songs. When a reply is about another kind of
     * item, these keys are absent and the fields stay null.
     */
    @Expose
    @SerializedName("radio_id")
    private String radioId;
    @Expose
    @SerializedName("radio_description")
    private String radioDesc;
    @Expose
    @SerializedName("favourite_count")
    private String favCount;
    @Expose
    @SerializedName("year_of_release")
    private String yearOfRelease;
    @Expose
    @SerializedName("next_level_type")
    private String nextLevelType;
    @Expose
    @SerializedName("agenda_id")
    private String agendaId;
    @Expose
    @SerializedName("agenda_type")
    private String agendaType;
    @Expose
    @SerializedName("event_time")
    private String eventTime;
    @Expose
    @SerializedName("venue_detail")
    private String venueDetail;
    /**
     * Local favourite flag copied from the database; it has no JSON key of its own.
     */
    private boolean fav;

    /**
     * Gson and local code both start from this constructor. Every String is null and fav is false
     * until something fills them.
     */
    public ContentBean() {
    }

    /**
     * A Parcel is read by position. Every read here must match writeToParcel in type and order.
     */
    private ContentBean(Parcel in) {
        // Reads must follow writeToParcel's order exactly. If a field is added to only one of the
        // two lists, every later value lands in the wrong field; for example, an extra write after
        // title would be read into description, and each field after it would shift by one.
        primaryId = in.readString();
        associatedId = in.readString();
        contentType = in.readString();
        title = in.readString();
        description = in.readString();
        albumId = in.readString();
        albumName = in.readString();
        albumDesc = in.readString();
        artistId = in.readString();
        artistName = in.readString();
        albumCount = in.readString();
        songCount = in.readString();
        imageUrl = in.readString();
        imageUrlThumbnail = in.readString();
        smallImageUrl = in.readString();
        duration = in.readString();
        fileSize = in.readString();
        songUrl = in.readString();
        previewURL = in.readString();
        lyricsURL = in.readString();
        ringtoneURL = in.readString();
        rbtCode = in.readString();
        rbtCodeStatus = in.readString();
        songWriter = in.readString();
        musicLabel = in.readString();
        songChargingPackName = in.readString();
        playlistId = in.readString();
        playlistTitle = in.readString();
        playlistDuration = in.readString();
        playlistDesc = in.readString();
        isUserPlaylist = in.readString();
        radioId = in.readString();
        radioDesc = in.readString();
        favCount = in.readString();
        yearOfRelease = in.readString();
        nextLevelType = in.readString();
        agendaId = in.readString();
        agendaType = in.readString();
        eventTime = in.readString();
        venueDetail = in.readString();
        // The last value is the byte written for fav. Any nonzero value becomes true, so the
        // written 1 gives true and 0 gives false.
        fav = in.readByte() != 0;
    }

    /**
     * The write order is the contract for the Parcel constructor. Change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for it, so fields missing from the
        // JSON stay null after the round trip.
        dest.writeString(primaryId);
        dest.writeString(associatedId);
        dest.writeString(contentType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeString(albumDesc);
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(albumCount);
        dest.writeString(songCount);
        dest.writeString(imageUrl);
        dest.writeString(imageUrlThumbnail);
        dest.writeString(smallImageUrl);
        dest.writeString(duration);
        dest.writeString(fileSize);
        dest.writeString(songUrl);
        dest.writeString(previewURL);
        dest.writeString(lyricsURL);
        dest.writeString(ringtoneURL);
        dest.writeString(rbtCode);
        dest.writeString(rbtCodeStatus);
        dest.writeString(songWriter);
        dest.writeString(musicLabel);
        dest.writeString(songChargingPackName);
        dest.writeString(playlistId);
        dest.writeString(playlistTitle);
        dest.writeString(playlistDuration);
        dest.writeString(playlistDesc);
        dest.writeString(isUserPlaylist);
        dest.writeString(radioId);
        dest.writeString(radioDesc);
        dest.writeString(favCount);
        dest.writeString(yearOfRelease);
        dest.writeString(nextLevelType);
        dest.writeString(agendaId);
        dest.writeString(agendaType);
        dest.writeString(eventTime);
        dest.writeString(venueDetail);
        // fav goes last as one byte, 1 for true and 0 for false, which matches the final readByte
        // in the constructor.
        dest.writeByte((byte) (fav ? 1 : 0));
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value read from content_id, or whatever setPrimaryId stored when the bean was
     * built without JSON.
     */
    public String getPrimaryId() {
        return primaryId;
    }

    /**
     * When a bean is built from local data, this call is the only source of its id.
     */
    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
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

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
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

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getLyricsURL() {
        return lyricsURL;
    }

    public void setLyricsURL(String lyricsURL) {
        this.lyricsURL = lyricsURL;
    }

    public String getRingtoneURL() {
        return ringtoneURL;
    }

    public void setRingtoneURL(String ringtoneURL) {
        this.ringtoneURL = ringtoneURL;
    }

    public String getRbtCode() {
        return rbtCode;
    }

    public void setRbtCode(String rbtCode) {
        this.rbtCode = rbtCode;
    }

    public String getRbtCodeStatus() {
        return rbtCodeStatus;
    }

    public void setRbtCodeStatus(String rbtCodeStatus) {
        this.rbtCodeStatus = rbtCodeStatus;
    }

    public String getSongWriter() {
        return songWriter;
    }

    public void setSongWriter(String songWriter) {
        this.songWriter = songWriter;
    }

    public String getMusicLabel() {
        return musicLabel;
    }

    public void setMusicLabel(String musicLabel) {
        this.musicLabel = musicLabel;
    }

    public String getSongChargingPackName() {
        return songChargingPackName;
    }

    public void setSongChargingPackName(String songChargingPackName) {
        this.songChargingPackName = songChargingPackName;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getPlaylistDuration() {
        return playlistDuration;
    }

    public void setPlaylistDuration(String playlistDuration) {
        this.playlistDuration = playlistDuration;
    }

    public void setPlaylistDesc(String playlistDesc) {
        this.playlistDesc = playlistDesc;
    }

    /**
     * Returns the raw text, which may be null. Putting the literal first in equals avoids a
     * NullPointerException.
     */
    public String getIsUserPlaylist() {
        return isUserPlaylist;
    }

    public void setIsUserPlaylist(String isUserPlaylist) {
        this.isUserPlaylist = isUserPlaylist;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getFavCount() {
        return favCount;
    }

    public void setFavCount(String favCount) {
        this.favCount = favCount;
    }

    /**
     * This getter and the ones after it have no matching setters in this class, so their values
     * come only from JSON or from a Parcel.
     */
    public String getYearOfRelease() {
        return yearOfRelease;
    }

    public String getNextLevelType() {
        return nextLevelType;
    }

    public String getAgendaId() {
        return agendaId;
    }

    public String getAgendaType() {
        return agendaType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getVenueDetail() {
        return venueDetail;
    }

    /**
     * fav has no JSON key, so this setter and the Parcel constructor are the only ways it gets a
     * value. Once set, it travels with writeToParcel to the receiving component.
     */
    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
