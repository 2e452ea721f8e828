/*
 * Extends BaseBean with a play id and four more strings. Only playId carries @Expose and
 * @SerializedName. The other fields match JSON keys by their own names, and a Gson instance set to
 * exclude fields without @Expose skips them.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongUrlBean extends BaseBean {

    @Expose
    @SerializedName("play_id")
    private String playId;
    /**
     * Unannotated, so the JSON key must equal the field name exactly, for example
     * content_smil_file.
     */
    private String content_smil_file;
    private String preview_smil_file;
    private String version;
    /**
     * Unlike its neighbours this name is camel case, so the key it matches is lyricsUrl as
     * written.
     */
    private String lyricsUrl;

    public String getPreview_smil_file() {
        return preview_smil_file;
    }

    public void setPreview_smil_file(String preview_smil_file) {
        this.preview_smil_file = preview_smil_file;
    }

    public String getContent_smil_file() {
        return content_smil_file;
    }

    public void setContent_smil_file(String content_smil_file) {
        this.content_smil_file = content_smil_file;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }
}
