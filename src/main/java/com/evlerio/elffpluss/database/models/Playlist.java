/*
 * Realm model for one playlist row, holding its catalog or server id, display text, image URLs,
 * text timestamps and the sync flags described on the class. It is plain get and set state with no
 * logic; sync code flips its flags as local edits are uploaded.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm playlist row: a favourited catalog playlist (isUserPlaylist false, random localId, the
 * catalog id in playlistId) or a user playlist (its id is the key). isAdded marks a playlist made
 * locally and not yet uploaded, isDeleted a delete waiting for the sync, isSynced nothing pending.
 */
public class Playlist extends RealmObject {

    /**
     * Row key. It has no setter because Realm fixes a primary key once the object exists, so the
     * value must be supplied when the row is created.
     */
    @PrimaryKey
    private String localId;

    /**
     * For a favourited catalog playlist this holds the catalog id, while the key is random, so a
     * lookup by catalog id has to match on this field rather than on localId.
     */
    private String playlistId;

    private String playlistTitle;

    private String artistName;

    private String playlistDescription;

    /**
     * Duration and song count are kept as text, so callers parse them.
     */
    private String playlistDuration, songCount;

    private String imageUrlThumbnail, smallImageUrl;

    /**
     * String forms of System.currentTimeMillis().
     */
    private String createdDate, modifiedDate;

    /**
     * All five flags start false in a fresh object: not a favourite, not synced, not a user
     * playlist, and no add or delete pending until the setters run.
     */
    private boolean markAsFav, isSynced, isUserPlaylist, isDeleted, isAdded;

    /**
     * Realm needs a public no-argument constructor to build managed instances; every field keeps
     * its Java default.
     */
    public Playlist() {
    }

    public String getLocalId() {
        return localId;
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

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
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

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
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

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isMarkAsFav() {
        return markAsFav;
    }

    public void setMarkAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    /**
     * On a managed Realm object this and every other setter must run inside a write transaction.
     */
    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        isUserPlaylist = userPlaylist;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }
}
