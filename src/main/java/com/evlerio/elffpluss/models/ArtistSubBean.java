/*
 * Describes one artist category, filled by Gson and also Parcelable: its name, id and count
 * strings, a list of CategoryBean subcategories, and agenda data. Only six fields pass through a
 * Parcel, written and read in one shared order. The agenda categories and the month count are not
 * written, so an unparceled copy has them null.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArtistSubBean extends BaseBean implements Parcelable {

    @SerializedName("artist_category_name")
    @Expose
    private String categoryName;
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("current_count")
    @Expose
    private String currentCount;
    /**
     * Filled from the key subcategories, despite the field's name.
     */
    @SerializedName("subcategories")
    @Expose
    private ArrayList<CategoryBean> artistDataList;
    @SerializedName("artist_category_id")
    @Expose
    private String categoryId;
    @SerializedName("agendas")
    @Expose
    private ArrayList<ContentBean> agendaList;
    @SerializedName("agenda_cat")
    @Expose
    private ArrayList<AgendaBean> agendaCategory;

    /**
     * Filled from the key months and kept as text.
     */
    @SerializedName("months")
    @Expose
    private String monthCount;

    /**
     * Reads the four strings and then the two lists, in the order writeToParcel writes them.
     * createTypedArrayList rebuilds each element with the given CREATOR, so the element types must
     * match the lists that were written. A list written as null comes back null.
     */
    private ArtistSubBean(Parcel parcel) {
        categoryName = parcel.readString();
        categoryId = parcel.readString();
        totalCount = parcel.readString();
        currentCount = parcel.readString();
        artistDataList = parcel.createTypedArrayList(CategoryBean.CREATOR);
        agendaList = parcel.createTypedArrayList(ContentBean.CREATOR);
    }

    public static final Creator<ArtistSubBean> CREATOR = new Creator<ArtistSubBean>() {
        @Override
        public ArtistSubBean createFromParcel(Parcel parcel) {
            return new ArtistSubBean(parcel);
        }

        @Override
        public ArtistSubBean[] newArray(int i) {
            return new ArtistSubBean[i];
        }
    };

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public ArrayList<CategoryBean> getArtistDataList() {
        return artistDataList;
    }

    public void setArtistDataList(ArrayList<CategoryBean> artistDataList) {
        this.artistDataList = artistDataList;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public ArrayList<ContentBean> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(ArrayList<ContentBean> agendaList) {
        this.agendaList = agendaList;
    }

    /**
     * Writes only categoryName, categoryId, totalCount, currentCount and the two typed lists. Any
     * field added to the Parcel must be written here and read at the same position in the private
     * constructor. The flags argument i is not passed on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryName);
        parcel.writeString(categoryId);
        parcel.writeString(totalCount);
        parcel.writeString(currentCount);
        parcel.writeTypedList(artistDataList);
        parcel.writeTypedList(agendaList);
    }

    public ArrayList<AgendaBean> getAgendaCategory() {
        return agendaCategory;
    }

    public void setAgendaCategory(ArrayList<AgendaBean> agendaCategory) {
        this.agendaCategory = agendaCategory;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    @Override
    public int describeContents() {
        // Returns 0, reporting no special contents such as file descriptors.
        return 0;
    }
}
