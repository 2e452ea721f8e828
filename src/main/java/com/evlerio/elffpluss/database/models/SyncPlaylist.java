/*
 * Holds three parts of a playlist sync: a list of PlaylistAdd entries under add, one
 * DeletePlaylist under remove, and a list of PlaylistContentUpdate entries under update.
 */
package com.evlerio.elffpluss.database.models;

import java.util.ArrayList;

public class SyncPlaylist {

    private ArrayList<PlaylistAdd> add;

    /**
     * Unlike add and update, remove is one DeletePlaylist rather than a list.
     */
    private DeletePlaylist remove;

    private ArrayList<PlaylistContentUpdate> update;

    public ArrayList<PlaylistAdd> getAdd() {
        return add;
    }

    /**
     * The setters keep the caller's list itself, not a copy, so later changes to it show through
     * here.
     */
    public void setAdd(ArrayList<PlaylistAdd> add) {
        this.add = add;
    }

    public DeletePlaylist getRemove() {
        return remove;
    }

    public void setRemove(DeletePlaylist remove) {
        this.remove = remove;
    }

    public ArrayList<PlaylistContentUpdate> getUpdate() {
        return update;
    }

    public void setUpdate(ArrayList<PlaylistContentUpdate> update) {
        this.update = update;
    }
}
