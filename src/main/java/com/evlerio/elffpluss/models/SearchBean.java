package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the search suggestions: plain suggestion strings. The list is null when the key is
 * absent.
 */
public class SearchBean extends BaseBean {

    @Expose
    @SerializedName("suggestion_list")
    private ArrayList<String> suggestionList;

    public ArrayList<String> getSuggestionList() {
        return suggestionList;
    }
}
