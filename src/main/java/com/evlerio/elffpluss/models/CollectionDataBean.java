package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the collection requests: the favourite flag ("0" = not a favourite) and the contents.
 * The collection categories are only set locally from string arrays.
 */
public class CollectionDataBean extends BaseBean {

    @Expose
    @SerializedName("is_fav")
    private String isFav;
    @Expose
    @SerializedName("contents")
    private ArrayList<ContentBean> contentList;
    private ArrayList<CollectionBean> collectionCategories;

    public String getIsFav() {
        return isFav;
    }

    public ArrayList<ContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ContentBean> contentList) {
        this.contentList = contentList;
    }

    public ArrayList<CollectionBean> getCollectionCategories() {
        return collectionCategories;
    }

    public void setCollectionCategories(ArrayList<CollectionBean> collectionCategories) {
        this.collectionCategories = collectionCategories;
    }
}
