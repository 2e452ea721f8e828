/*
 * Holds the status fields that server responses share: a message, a response code, an API name and
 * a subscription state. Gson fills each one from the JSON key named in its @SerializedName. Most
 * beans here extend it, so each parsed response carries these fields next to its own.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBean {
    @Expose
    @SerializedName(value = "respMsg")
    private String respMsg;
    /**
     * The JSON key is respCode, but the Java field and its accessors use the name successCode.
     */
    @Expose
    @SerializedName(value = "respCode")
    private String successCode;
    @Expose
    @SerializedName(value = "api_name")
    private String apiName;
    @Expose
    @SerializedName(value = "subs_state")
    private String subs_state;

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getSuccessCode() {
        return successCode;
    }

    public void setSuccessCode(String successCode) {
        this.successCode = successCode;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getSubs_state() {
        return subs_state;
    }

    public void setSubs_state(String subs_state) {
        this.subs_state = subs_state;
    }
}
