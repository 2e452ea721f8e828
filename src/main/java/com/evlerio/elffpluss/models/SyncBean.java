/*
 * Holds a single long sync time, 0 until set, alongside whatever BaseBean supplies.
 */
package com.evlerio.elffpluss.models;

public class SyncBean extends BaseBean {
    private long last_sync_time;

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }
}
