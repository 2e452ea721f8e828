/*
 * Holds a dashboard response parsed by Gson: a subcategory rendering count, a list of promotional
 * content items and a list of categories, next to the status fields inherited from BaseBean.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashboardBean extends BaseBean{

    @Expose
    @SerializedName("subcategory_rendering_count")
    private String renderingCount;
    @Expose
    @SerializedName("promotional_contents")
    private ArrayList<ContentBean> promotionalContent;
    /**
     * Each element is a full CategoryBean that brings its own nested lists and detail bean with
     * it. A missing categories key leaves this list null, not empty.
     */
    @Expose
    @SerializedName("categories")
    private ArrayList<CategoryBean> category;

    public ArrayList<ContentBean> getPromotionalContent() {
        return promotionalContent;
    }

    public void setPromotionalContent(ArrayList<ContentBean> promotionalContent) {
        this.promotionalContent = promotionalContent;
    }

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<CategoryBean> category) {
        this.category = category;
    }

    public String getRenderingCount() {
        return renderingCount;
    }

    public void setRenderingCount(String renderingCount) {
        this.renderingCount = renderingCount;
    }
}
