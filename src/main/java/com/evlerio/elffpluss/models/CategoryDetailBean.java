/*
 * Wraps a list of CategoryBean objects so it can sit inside a CategoryBean and travel through a
 * Parcel. Only this list is parceled, written and read back as one typed list.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryDetailBean extends BaseBean implements Parcelable {
    /**
     * This field has no annotations, so a Gson mapping would use the key cat_data. The only
     * constructor takes a Parcel.
     */
    private ArrayList<CategoryBean> cat_data;

    protected CategoryDetailBean(Parcel in) {
        cat_data = in.createTypedArrayList(CategoryBean.CREATOR);
    }

    public static final Creator<CategoryDetailBean> CREATOR = new Creator<CategoryDetailBean>() {
        @Override
        public CategoryDetailBean createFromParcel(Parcel in) {
            return new CategoryDetailBean(in);
        }

        @Override
        public CategoryDetailBean[] newArray(int size) {
            return new CategoryDetailBean[size];
        }
    };

    public ArrayList<CategoryBean> getCat_data() {
        return cat_data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cat_data);
    }
}
