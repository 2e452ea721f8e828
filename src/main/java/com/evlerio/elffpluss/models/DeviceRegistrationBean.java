/*
 * Holds update information parsed by Gson: a download URL, kept in updateUrl, and two update
 * flags, next to the status fields inherited from BaseBean.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationBean extends BaseBean {
    @Expose
    @SerializedName(value = "download_url")
    private String updateUrl;
    /**
     * Both update flags are strings, not booleans, so callers compare them as text. A missing key
     * leaves a flag null.
     */
    @Expose
    @SerializedName(value = "is_mandatory_update")
    private String isMandatoryUpdate;
    @Expose
    @SerializedName(value = "is_discretionary_update")
    private String isDiscretionaryUpdate;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getIsMandatoryUpdate() {
        return isMandatoryUpdate;
    }

    public void setIsMandatoryUpdate(String isMandatoryUpdate) {
        this.isMandatoryUpdate = isMandatoryUpdate;
    }

    public String getIsDiscretionaryUpdate() {
        return isDiscretionaryUpdate;
    }

    public void setIsDiscretionaryUpdate(String isDiscretionaryUpdate) {
        this.isDiscretionaryUpdate = isDiscretionaryUpdate;
    }
}
