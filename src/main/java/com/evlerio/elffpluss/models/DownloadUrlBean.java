/*
 * Holds download details, namely a content path, a key, an id and two subscription values, next to
 * the inherited BaseBean fields.
 */
package com.evlerio.elffpluss.models;

public class DownloadUrlBean extends BaseBean {
    private String drmContentPath;
    private String downloadKey;
    /**
     * subsState is a different field from the inherited subs_state and comes from a different key,
     * so setting one does not change the other.
     */
    private String subsState;
    private String subscribed;
    private String downloadId;

    public String getDrmContentPath() {
        return drmContentPath;
    }

    public void setDrmContentPath(String drmContentPath) {
        this.drmContentPath = drmContentPath;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getSubsState() {
        return subsState;
    }

    public void setSubsState(String subsState) {
        this.subsState = subsState;
    }

    public String getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }
}
