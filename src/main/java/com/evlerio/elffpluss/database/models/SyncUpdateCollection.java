/*
 * Extends BaseBean with a last sync time and two groups, UpdateAddCollection under add and
 * UpdateRemoveCollection under remove. Each is read and written through plain accessors.
 */
package com.evlerio.elffpluss.database.models;

import com.evlerio.elffpluss.models.BaseBean;

public class SyncUpdateCollection extends BaseBean {

    /**
     * The sync time is kept as text and is never parsed here, so its format is whatever the caller
     * stores.
     */
    private String last_sync_time;


    private UpdateAddCollection add;

    private UpdateRemoveCollection remove;


    public String getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public UpdateAddCollection getAdd() {
        return add;
    }

    public void setAdd(UpdateAddCollection add) {
        this.add = add;
    }

    public UpdateRemoveCollection getRemove() {
        return remove;
    }

    public void setRemove(UpdateRemoveCollection remove) {
        this.remove = remove;
    }
}
