package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply with the fixed categories, under the same "categories" key as the dashboard reply. The
 * list is null when the key is absent.
 */
public class FixedCategoryBean extends BaseBean {

    @Expose
    @SerializedName("categories")
    private ArrayList<CategoryBean> categories;

    public ArrayList<CategoryBean> getCategories() {
        return categories;
    }
}
