/*
 * Holds one collection entry parsed by Gson: a title, a favourite category type, an ordering value
 * and a count, each read from the JSON key in its @SerializedName. It does not extend BaseBean, so
 * it carries no response status of its own.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionBean {
    @Expose
    @SerializedName(value = "category_title")
    private String title;
    @Expose
    @SerializedName(value = "favourite_category_type")
    private String catType;
    /**
     * The ordering and count values are strings, so callers that sort or add them must parse them
     * and handle null.
     */
    @Expose
    @SerializedName(value = "ordering")
    private String ordering;
    @Expose
    @SerializedName(value = "count")
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
