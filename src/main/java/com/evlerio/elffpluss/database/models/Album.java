/*
 * Realm-stored album record that holds descriptive text, two image links and four status flags,
 * each read and written through plain getters and setters. Realm identifies each stored row by
 * primaryId rather than by albumId. Counts and the release year are kept as strings, so any
 * arithmetic or sorting on them needs parsing first.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Album extends RealmObject {
    /**
     * Realm allows only one stored Album per primaryId value. Because albumId is a separate field,
     * two rows can share an albumId as long as their primaryId values differ.
     */
    @PrimaryKey
    private String primaryId;

    private String albumId;
    /**
     * All of these are strings. For example, songCount "10" compared as text sorts before "9".
     */
    private String albumName,albumDescription,artistName,musicDirector,songCount,contentType,
    yearOfRelease,imageUrlThumbnail,smallImageUrl;

    /**
     * Each of the four flags is false on a new Album until its setter is called.
     */
    private boolean isDownloaded,isDeleted,markAsFav,isSynced;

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

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getMusicDirector() {
        return musicDirector;
    }

    public void setMusicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getYearOfRelease() {
        return yearOfRelease;
    }

    public void setYearOfRelease(String yearOfRelease) {
        this.yearOfRelease = yearOfRelease;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * The field is named isDownloaded, so this setter assigns it without "this."; the same applies
     * to setDeleted and setSynced.
     */
    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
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

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    /**
     * Stored apart from imageUrlThumbnail, so setting one of the two leaves the other unchanged.
     */
    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
