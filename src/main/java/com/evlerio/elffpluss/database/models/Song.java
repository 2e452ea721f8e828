/*
 * Stores one playable item as a Realm object keyed by primaryId. Alongside the title, album,
 * artist, image and media URLs, it keeps favourite and sync flags plus local state: a download
 * path and flag, timestamps for download, last play and expiry, and a play count. Realm rejects
 * null for the four @Required strings (songTitle, thumbnailPath, smallImageUrl, contentType), so
 * they must be set before the object is stored. The other strings and fields may stay unset. Each
 * setter writes its field directly, and on a managed object that must happen inside a Realm write
 * transaction.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Song extends RealmObject {

    /**
     * Realm keeps this key unique among stored songs, so storing a second Song with the same key
     * does not add a second row. The key cannot be changed once the object is managed.
     */
    @PrimaryKey
    private String primaryId;

    /**
     * Realm rejects a null title, although an empty string is still accepted.
     */
    @Required
    private String songTitle;

    /**
     * The item's own key is primaryId, and contentId is stored next to it; this field is separate
     * from both, and nothing here links the three.
     */
    private String associatedId;

    private String albumId;

    private String albumName;

    private String artistId;

    private String artistName;

    @Required
    private String thumbnailPath;

    private String albumCoverPath;

    @Required
    private String smallImageUrl;

    private String songUrl;

    /**
     * Duration and file size are free text, so any sorting or summing on them needs parsing first.
     */
    private String songDuration;

    private String previewUrl;

    private String lyricsUrl;

    private String fileSize;

    private boolean markAsFav;

    private boolean isSynced;

    /**
     * The key is held as a plain string field, written and read unchanged through its setter and
     * getter.
     */
    private String encryptionKey;

    // songs storage ie recently played songs song,downloaded songs ,offline songs
    private boolean isForceDownload;

    private String downloadPath;

    /**
     * Nothing here links this flag to downloadPath or downloadedOn; callers must keep them
     * consistent themselves.
     */
    private boolean isDownloaded;

    /**
     * The three long timestamps default to 0, so a song that was never downloaded, never played or
     * never given an expiry reads back 0.
     */
    private long downloadedOn;

    private long lastPlayedOn;

    /**
     * Callers read the count and write back a new total through setPlayCount, because there is no
     * increment helper. At int range the value wraps to a negative number.
     */
    private int playCount;

    private long expiryDate;

    /**
     * Realm requires a non-null value here, just as for the title and image fields above.
     */
    @Required
    private String contentType;

    private String contentId;

    /**
     * Realm needs this public no-argument constructor to build instances. It leaves playCount at
     * zero for a new object that has not been stored yet.
     */
    public Song(){
        playCount=0;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public long getLastPlayedOn() {
        return lastPlayedOn;
    }

    public void setLastPlayedOn(long lastPlayedOn) {
        this.lastPlayedOn = lastPlayedOn;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }




    public boolean isForceDownload() {
        return isForceDownload;
    }

    public void setForceDownload(boolean forceDownload) {
        isForceDownload = forceDownload;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getDownloadedOn() {
        return downloadedOn;
    }

    public void setDownloadedOn(long downloadedOn) {
        this.downloadedOn = downloadedOn;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getAlbumCoverPath() {
        return albumCoverPath;
    }

    public void setAlbumCoverPath(String albumCoverPath) {
        this.albumCoverPath = albumCoverPath;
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

    public boolean isMarkAsFav() {
        return markAsFav;
    }

    public void setMarkAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    /**
     * The parameter name songId stands as it is; its value becomes the Realm primary key.
     */
    public void setPrimaryId(String songId) {
        this.primaryId = songId;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
