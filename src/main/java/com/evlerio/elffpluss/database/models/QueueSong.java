/*
 * Holds one queued song as a Realm object. Realm generates a proxy subclass whose overridden
 * accessors read and write the stored row, so on a managed instance every value goes through these
 * getters and setters. contentId has a getter and no setter, so it is assigned when the row is
 * created and cannot be changed through this class. Some field names differ from ContentBean's,
 * such as songTitle here against title there, so code that copies between the two must pair the
 * fields by hand rather than by name.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row of the play queue, one per song, keyed by contentId. The fields mirror ContentBean;
 * all values are Strings, durations and sizes included.
 */
public class QueueSong extends RealmObject {

    /**
     * As the primary key it must be unique among QueueSong rows. Inserting a second row with the
     * same contentId fails unless the write uses an update call such as copyToRealmOrUpdate, which
     * replaces the existing row instead.
     */
    @PrimaryKey
    private String contentId;

    private String associatedId;

    private String contentType;

    private String songTitle;

    private String description;

    private String albumId;

    private String playlistId;

    private String albumName;

    private String artistId;

    private String artistName;

    private String thumbnailPath;

    private String smallImageUrl;

    private String imagePath;

    private String songUrl;

    /**
     * Callers that do arithmetic on this text must parse it and handle null, because nothing here
     * checks its format.
     */
    private String songDuration;

    private String rbtCode;

    private String rbtCodeStatus;

    private String songWriter;

    private String musicLabel;

    private String songChargingPackName;

    private String ringtoneUrlAac;

    private String previewUrl;

    private String lyricsUrl;

    private String fileSize;

    /**
     * Realm needs this public no-argument constructor to build its proxies and unmanaged
     * instances, so removing it breaks the model.
     */
    public QueueSong() {
    }

    /**
     * This is the only way to read the key. With no setter, the value comes from row creation or
     * from Realm filling a managed object.
     */
    public String getContentId() {
        return contentId;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    /**
     * On a managed object this setter, like every setter here, writes straight to the database and
     * throws outside a write transaction. On an unmanaged object it only sets the field.
     */
    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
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

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(String songDuration) {
        this.songDuration = songDuration;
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

    public String getRingtoneUrlAac() {
        return ringtoneUrlAac;
    }

    public void setRingtoneUrlAac(String ringtoneUrlAac) {
        this.ringtoneUrlAac = ringtoneUrlAac;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
