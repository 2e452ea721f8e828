/*
 * Holds one advertisement entry read from JSON by Gson, with each annotated key filling the
 * matching String field. Every value, including the duration and the id, stays a String exactly as
 * sent. The getters and setters read and write the fields with no checks or conversion, so a null
 * field means the key was absent or was null.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdContentBean {

    @SerializedName("ad_content_url")
    @Expose
    private String adContentUrl;
    /**
     * Filled from the JSON key ad_type rather than a key named after the field. Renaming the field
     * keeps the mapping, but changing the annotation breaks it.
     */
    @SerializedName("ad_type")
    @Expose
    private String adContentType;
    @SerializedName("ad_softlink_url")
    @Expose
    private String adSoftlinkUrl;
    /**
     * Kept as text. A caller that needs a number must parse it and handle null or non-numeric
     * values itself.
     */
    @SerializedName("ad_duration")
    @Expose
    private String adDuration;
    @SerializedName("ad_id")
    @Expose
    private String adId;
    @SerializedName("ad_thumbnail_url")
    @Expose
    private String adThumbnailUrl;
    @SerializedName("ad_description")
    @Expose
    private String adDescription;
    @SerializedName("ad_title")
    @Expose
    private String adTitle;

    public String getAdContentUrl() {
        return adContentUrl;
    }

    public void setAdContentUrl(String adContentUrl) {
        this.adContentUrl = adContentUrl;
    }

    public String getAdContentType() {
        return adContentType;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public String getAdSoftlinkUrl() {
        return adSoftlinkUrl;
    }

    public void setAdSoftlinkUrl(String adSoftlinkUrl) {
        this.adSoftlinkUrl = adSoftlinkUrl;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdThumbnailUrl() {
        return adThumbnailUrl;
    }

    public void setAdThumbnailUrl(String adThumbnailUrl) {
        this.adThumbnailUrl = adThumbnailUrl;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
}
