/*
 * Holds a radio's details and its related lists as Gson reads them, with each field bound to a
 * payload key by @SerializedName. The lists of RadioDataBean, ContentBean and String are stored
 * and returned without copying, so a change made through a getter alters the bean. The one derived
 * value is the small image URL, which falls back to the thumbnail when the payload leaves it
 * blank.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RadioBean extends BaseBean {

    @Expose
    @SerializedName("radio_title")
    private String radioName;
    @Expose
    @SerializedName("radio_description")
    private String radioDesc;
    @Expose
    @SerializedName("favourite_count")
    private String favouriteCount;
    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;
    /**
     * A single nested AdContentBean object, null when the payload has no ad key.
     */
    @Expose
    @SerializedName("ad")
    private AdContentBean adContent;
    @Expose
    @SerializedName("ad_after_song")
    private ArrayList<String> adAfterSong;
    /**
     * Stored as Gson builds it. An explicit JSON null or a missing key leaves this null rather
     * than empty, so callers must check before iterating.
     */
    @Expose
    @SerializedName("contents")
    private ArrayList<ContentBean> radioContent;
    @Expose
    @SerializedName("also_like")
    private ArrayList<RadioDataBean> likeRadioList;
    /**
     * Both counts stay strings, so comparing or adding them requires parsing and a null check.
     */
    @Expose
    @SerializedName("total_count")
    private String totalCount;
    @Expose
    @SerializedName("current_count")
    private String currentCount;

    @Expose
    @SerializedName("popular_radio")
    private ArrayList<RadioDataBean> popularRadio;

    @Expose
    @SerializedName("all_radio")
    private ArrayList<RadioDataBean> allRadio;

    /**
     * May be null or blank. Read it through getSmallImageUrl to get the thumbnail fallback.
     */
    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;

    public ArrayList<RadioDataBean> getPopularRadio() {
        return popularRadio;
    }

    public void setPopularRadio(ArrayList<RadioDataBean> popularRadio) {
        this.popularRadio = popularRadio;
    }

    public ArrayList<RadioDataBean> getAllRadio() {
        return allRadio;
    }

    public void setAllRadio(ArrayList<RadioDataBean> allRadio) {
        this.allRadio = allRadio;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public ArrayList<RadioDataBean> getLikeRadioList() {
        return likeRadioList;
    }

    public void setLikeRadioList(ArrayList<RadioDataBean> likeRadioList) {
        this.likeRadioList = likeRadioList;
    }


    public ArrayList<ContentBean> getRadioContent() {
        return radioContent;
    }

    public void setRadioContent(ArrayList<ContentBean> radioContent) {
        this.radioContent = radioContent;
    }

    public ArrayList<String> getAdAfterSong() {
        return adAfterSong;
    }

    public void setAdAfterSong(ArrayList<String> adAfterSong) {
        this.adAfterSong = adAfterSong;
    }

    public AdContentBean getAdContent() {
        return adContent;
    }

    public void setAdContent(AdContentBean adContent) {
        this.adContent = adContent;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    /**
     * Treats null, empty and whitespace-only values as missing. For "  ", trim() gives "",
     * isEmpty() is true, and imageUrlThumbnail is returned. It still returns null when both are
     * unset. Gson serialization reads the field, not this getter, so it writes the raw value.
     */
    public String getSmallImageUrl() {
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) {
            return imageUrlThumbnail;
        } else {
            return smallImageUrl;
        }
    }

    /**
     * Stores the value unchanged. The fallback applies only when reading through the getter.
     */
    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
