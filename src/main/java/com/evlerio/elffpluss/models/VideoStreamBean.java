/*
 * Holds the URLs and play id for one stream, plus whatever BaseBean supplies, and only content_url
 * and playId carry Gson names.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoStreamBean extends BaseBean {

    /**
     * Gson reads and writes this field under the JSON key songUrl, not content_url.
     */
    @Expose
    @SerializedName("songUrl")
    private String content_url;
    private String preview_url;
    private String lyricsUrl;
    @Expose
    @SerializedName("play_id")
    private String playId;

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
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
