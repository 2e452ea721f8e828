/*
 * Holds one radio entry: Gson fills it from JSON, and Parcelable lets it be written to and rebuilt
 * from a Parcel. writeToParcel and the private Parcel constructor use the same field order.
 * getSmallImageUrl falls back to the thumbnail URL whenever the small image URL is blank.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioDataBean implements Parcelable {

    @Expose
    @SerializedName("radio_id")
    private String radioId;
    @Expose
    @SerializedName("radio_title")
    private String radioName;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;
    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;
    @Expose
    @SerializedName("favourite_count")
    private String favouriteCount;

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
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

    /**
     * Null, empty or whitespace-only values count as missing. A value of "" returns
     * imageUrlThumbnail, which may itself be null.
     */
    public String getSmallImageUrl() {
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) {
            return imageUrlThumbnail;
        } else {
            return smallImageUrl;
        }
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one. It
     * leaves every field null for Gson or the setters to fill.
     */
    public RadioDataBean(){

    }

    /**
     * Reads in the order writeToParcel writes. The raw smallImageUrl is what travels, so the
     * blank-to-thumbnail fallback applies again after unparceling.
     */
    private RadioDataBean(Parcel in) {
        this.radioId = in.readString();
        this.radioName = in.readString();
        this.imageUrl = in.readString();
        this.imageUrlThumbnail = in.readString();
        this.smallImageUrl = in.readString();
        this.favouriteCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Reordering these writes without matching the constructor
     * would shift values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {

        dest.writeString(radioId);
        dest.writeString(radioName);
        dest.writeString(imageUrl);
        dest.writeString(imageUrlThumbnail);
        dest.writeString(smallImageUrl);
        dest.writeString(favouriteCount);

    }

    /**
     * Android finds this public static field by the name CREATOR. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<RadioDataBean> CREATOR = new Parcelable.Creator<RadioDataBean>() {

        @Override
        public RadioDataBean createFromParcel(Parcel in) {
            return new RadioDataBean(in);
        }

        @Override
        public RadioDataBean[] newArray(int size) {
            return new RadioDataBean[size];
        }


    };
}
