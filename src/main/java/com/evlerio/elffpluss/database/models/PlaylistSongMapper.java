package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row linking one song to one playlist at a position. The primary key is built from the
 * local playlist id and the content id, so a song appears once per playlist.
 */
public class PlaylistSongMapper extends RealmObject {

    @PrimaryKey
    private String primaryId;

    private String playlistId;

    private String contentId;

    private String localId;

    /**
     * 1-based position in the playlist.
     */
    private int sequence;

    /**
     * These flags start as false until set.
     */
    private boolean isSynced, isDeleted, isAdded;

    public PlaylistSongMapper() {
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public boolean isDeleted() {
        return isDeleted;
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
