/*
 * Stores one radio entry as a Realm object keyed by radioId, with a title, a favourite count,
 * three image URLs and two flags for favourite marking and sync state. The getters and setters do
 * no checking, so null, empty or duplicate-looking values are stored exactly as given.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Radio extends RealmObject {

    /**
     * Realm keeps this key unique across stored Radio objects, and it cannot be changed once the
     * object is managed by Realm.
     */
    @PrimaryKey
    private String radioId;

    private String radioTitle;

    /**
     * The count is kept as text, so any arithmetic on it needs parsing first, and it may be null.
     */
    private String favouriteCount;

    private String imageUrl;

    private String imageUrlThumbnail;

    private String smallImageUrl;

    private boolean markAsFav;

    /**
     * The getter is isSynced() and the setter is setSynced(); both use this field.
     */
    private boolean isSynced;

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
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

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
