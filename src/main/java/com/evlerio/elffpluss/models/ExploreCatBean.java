/*
 * Holds one explore section: a name and id, a category, counts, and lists of contents, playlists
 * and categories. Two getters supply values when counts are missing.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExploreCatBean {
   private String cat_name;
   private CategoryBean categoryBean;
   @SerializedName("rendering_count")
   @Expose
   private String exploreRenderingCount;
   @Expose
   @SerializedName(value = "playlist_rendering_count")
   private String renderingCount;
   @Expose
   @SerializedName(value = "total_count")
   private String totalCount;
   @Expose
   @SerializedName(value = "current_count")
   private String currentCount;
   private String cat_id;
    private ArrayList<ContentBean> contents;
    private ArrayList<AlbumBean> playlists;
    private ArrayList<CategoryBean> categories;

    /**
     * Prefers the playlist_rendering_count value and falls back to rendering_count when it is
     * null, storing the result. For example, with only rendering_count set to "5", the first call
     * returns "5" and keeps it in renderingCount. It still returns null when both keys are
     * missing.
     */
    public String getRenderingCount() {
        if(renderingCount==null)
            renderingCount = exploreRenderingCount;
        return renderingCount;
    }
    public CategoryBean getCategoryBean() {
        return categoryBean;
    }

    public void setCategoryBean(CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    /**
     * A null total becomes "0" and is stored, so later calls skip the check. The current count
     * gets no such default.
     */
    public String getTotalCount() {
        if(totalCount==null)
            totalCount = "0";
        return totalCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public ArrayList<ContentBean> getContents() {
        return contents;
    }

    public ArrayList<AlbumBean> getPlaylists() {
        return playlists;
    }

    public ArrayList<CategoryBean> getCategories() {
        return categories;
    }
}
