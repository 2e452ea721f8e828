/*
 * Plain holder for one song entry in a Collection. It keeps the song's favourite category type,
 * its content id and the id of its parent album, all as strings.
 */
package com.evlerio.elffpluss.database.models;

public class CollectionSong {
    private String favourite_category_type;
    private String content_id;
    /**
     * Stays null unless set, so callers reading it must handle a song that has no parent album id.
     */
    private String parent_album_id;

    public String getFavourite_category_type() {
        return favourite_category_type;
    }

    public void setFavourite_category_type(String favourite_category_type) {
        this.favourite_category_type = favourite_category_type;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getParent_album_id() {
        return parent_album_id;
    }

    public void setParent_album_id(String parent_album_id) {
        this.parent_album_id = parent_album_id;
    }
}
