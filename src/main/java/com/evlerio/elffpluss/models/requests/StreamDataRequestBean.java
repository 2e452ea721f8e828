/*
 * Builds the request body that sends a batch of ContentStream records along with the caller's
 * method, app key, user, language, msisdn, interface and trial flag. The constructor sets all
 * eight fields together. Each field carries a Gson @SerializedName and @Expose, so Gson writes it
 * under the snake_case key given. toString gives a one-line summary of every field.
 */
package com.evlerio.elffpluss.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evlerio.elffpluss.database.models.ContentStream;

import java.util.List;

public class StreamDataRequestBean {
    /**
     * Fields have no access modifier, so classes in this package can read and change them
     * directly, without going through the setters.
     */
    @SerializedName("method")
    @Expose
    String method;
    @SerializedName("app_key")
    @Expose
    String appKey;
    @SerializedName("user_id")
    @Expose
    String userId;
    @SerializedName("lang_id")
    @Expose
    String langId;
    @SerializedName("msisdn")
    @Expose
    String msisdn;
    @SerializedName("interface_id")
    @Expose
    String interfaceId;
    /**
     * The trial flag is a string and is written under the key is_trial_feature.
     */
    @SerializedName("is_trial_feature")
    @Expose
    String is_trial_feature;
    /**
     * Stored by reference, so later changes to the caller's list also change what gets serialized.
     */
    @SerializedName("stream_data")
    @Expose
    List<ContentStream> streamData;

    /**
     * Takes every field in one call, and nothing is checked or copied, so null arguments are
     * stored as null.
     */
    public StreamDataRequestBean(String method, String appKey, String userId, String langId,
                                 String msisdn, String interfaceId, String is_trial_feature,
                                 List<ContentStream> streamData) {
        this.method = method;
        this.appKey = appKey;
        this.userId = userId;
        this.langId = langId;
        this.msisdn = msisdn;
        this.interfaceId = interfaceId;
        this.is_trial_feature = is_trial_feature;
        this.streamData = streamData;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public String getIs_trial_feature() {
        return is_trial_feature;
    }

    public void setIs_trial_feature(String is_trial_feature) {
        this.is_trial_feature = is_trial_feature;
    }

    public List<ContentStream> getStreamData() {
        return streamData;
    }

    public void setStreamData(List<ContentStream> streamData) {
        this.streamData = streamData;
    }

    @Override
    public String toString() {
        // streamData must not be null here, because toString is called on it directly, while the
        // other fields go through string concatenation, which prints null as the text null.
        return "StreamDataRequestBean[method=" + method + ", appKey=" + appKey + ", userId=" + userId
                + ", langId=" + langId + ", msisdn=" + msisdn + ", interfaceId=" + interfaceId +
                ", is_trial_feature=" + is_trial_feature + ", streamData=" + streamData.toString() + "]";
    }
}
