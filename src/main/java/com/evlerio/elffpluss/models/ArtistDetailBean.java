/*
 * Holds one artist's details, filled by Gson from JSON and passed between Android components as a
 * Parcelable. The private Parcel constructor and writeToParcel handle all thirteen String fields
 * in one shared order, which both must keep. A public no-argument constructor lets other code
 * build an empty instance and fill it through setters. getSmallImageUrl falls back to the
 * thumbnail when no small image is set.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistDetailBean implements Parcelable {

    @SerializedName("artist_id")
    @Expose
    private String artistId;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("image_url_thumbnail")
    @Expose
    private String imageUrlThumbnail;
    @SerializedName("small_image_url")
    @Expose
    private String smallImageUrl;
    @SerializedName("artist_name")
    @Expose
    private String artistName;
    /**
     * Kept as the text from year_of_establishment, with no date parsing here.
     */
    @SerializedName("year_of_establishment")
    @Expose
    private String yearOfEstablishment;
    @SerializedName("synopsis_url")
    @Expose
    private String synopsisUrl;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("artist_description")
    @Expose
    private String artistDesc;
    /**
     * albumCount and songCount stay as text, so callers parse them and must handle null.
     */
    @SerializedName("album_count")
    @Expose
    private String albumCount;
    @SerializedName("song_count")
    @Expose
    private String songCount;
    @SerializedName("award")
    @Expose
    private String award;
    /**
     * Stored exactly as sent; no fixed set of values is checked here.
     */
    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Each read must line up with the write at the same position in writeToParcel. Parcel strings
     * carry no names, so a mismatch silently shifts later values into the wrong fields. Nulls that
     * were written read back as null.
     */
    private ArtistDetailBean(Parcel parcel) {
        artistId = parcel.readString();
        imageUrl = parcel.readString();
        imageUrlThumbnail = parcel.readString();
        smallImageUrl = parcel.readString();
        artistName = parcel.readString();
        yearOfEstablishment = parcel.readString();
        synopsisUrl = parcel.readString();
        status = parcel.readString();
        artistDesc = parcel.readString();
        albumCount = parcel.readString();
        songCount = parcel.readString();
        award = parcel.readString();
        gender = parcel.readString();
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public ArtistDetailBean() {

    }

    /**
     * Android requires this public static field with exactly this name to rebuild instances from a
     * Parcel and to allocate arrays of them.
     */
    public static final Creator<ArtistDetailBean> CREATOR = new Creator<ArtistDetailBean>() {
        @Override
        public ArtistDetailBean createFromParcel(Parcel parcel) {
            return new ArtistDetailBean(parcel);
        }

        @Override
        public ArtistDetailBean[] newArray(int i) {
            return new ArtistDetailBean[i];
        }
    };

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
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

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getYearOfEstablishment() {
        return yearOfEstablishment;
    }

    public void setYearOfEstablishment(String yearOfEstablishment) {
        this.yearOfEstablishment = yearOfEstablishment;
    }

    public String getSynopsisUrl() {
        return synopsisUrl;
    }

    public void setSynopsisUrl(String synopsisUrl) {
        this.synopsisUrl = synopsisUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArtistDesc() {
        return artistDesc;
    }

    public void setArtistDesc(String artistDesc) {
        this.artistDesc = artistDesc;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns smallImageUrl when it has non-whitespace text, and otherwise imageUrlThumbnail,
     * which may be null. For example, a null small image with thumbnail "a.png" yields "a.png",
     * and a small image of " " gives the same result. The result is not stored.
     */
    public String getSmallImageUrl() {
        return smallImageUrl!= null && !smallImageUrl.trim().isEmpty() ? smallImageUrl : imageUrlThumbnail;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    /**
     * Writes the raw smallImageUrl, so an unparceled copy applies the same thumbnail fallback when
     * it is read. The flags value i does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(artistId);
        parcel.writeString(imageUrl);
        parcel.writeString(imageUrlThumbnail);
        parcel.writeString(smallImageUrl);
        parcel.writeString(artistName);
        parcel.writeString(yearOfEstablishment);
        parcel.writeString(synopsisUrl);
        parcel.writeString(status);
        parcel.writeString(artistDesc);
        parcel.writeString(albumCount);
        parcel.writeString(songCount);
        parcel.writeString(award);
        parcel.writeString(gender);
    }
}
