/*
 * Gathers device and app details into one object, filled by the thirteen-argument constructor and
 * written to JSON by Gson under the key in each @SerializedName. Every value is held as a string,
 * including sizes and version codes. Because the class extends BaseBean it also has the response
 * status fields, and Gson's default settings leave them out of the JSON while they are null.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceManagementBean extends BaseBean {

    @Expose
    @SerializedName(value = "method")
    private String method;
    @Expose
    @SerializedName(value = "app_key")
    private String app_key;
    @Expose
    @SerializedName(value = "user_id")
    private String user_id;
    @Expose
    @SerializedName(value = "interface_id")
    private String interface_id;
    @Expose
    @SerializedName(value = "app_version")
    private String app_version;
    @Expose
    @SerializedName(value = "os_type")
    private String os_type;
    @Expose
    @SerializedName(value = "os_version")
    private String os_version;


    /**
     * Screen width and height are strings, so the caller converts the numbers before passing them
     * in, and nothing here checks that they are numeric.
     */
    @Expose
    @SerializedName(value = "device_screen_width")
    private String device_screen_width;
    @Expose
    @SerializedName(value = "device_screen_height")
    private String device_screen_height;
    /**
     * This value is separate from app_version and is written under its own key, so both can be
     * sent together.
     */
    @Expose
    @SerializedName(value = "android_version_code")
    private String android_version_code;
    /**
     * The token is stored and serialized exactly as given, with no trimming and no empty check.
     */
    @Expose
    @SerializedName(value = "device_token")
    private String device_token;
    @Expose
    @SerializedName(value = "device_name")
    private String device_name;

    /**
     * lang_id is declared apart from the device fields but is the thirteenth and last constructor
     * argument.
     */
    @Expose
    @SerializedName(value = "lang_id")
    private String lang_id;

    /**
     * Assigns the thirteen arguments to the fields in declaration order, method first and lang_id
     * last. Every parameter is a String, so passing two in swapped positions still compiles and
     * sends each value under the wrong key, and callers must keep the order exactly. No argument
     * is checked. A null argument stays null, and Gson's default settings then leave that key out
     * of the JSON.
     */
    public DeviceManagementBean(String method, String app_key, String user_id, String interface_id, String app_version, String os_type, String os_version, String device_screen_width, String device_screen_height, String android_version_code, String device_token, String device_name, String lang_id) {
        this.method = method;
        this.app_key = app_key;
        this.user_id = user_id;
        this.interface_id = interface_id;
        this.app_version = app_version;
        this.os_type = os_type;
        this.os_version = os_version;
        this.device_screen_width = device_screen_width;
        this.device_screen_height = device_screen_height;
        this.android_version_code = android_version_code;
        this.device_token = device_token;
        this.device_name = device_name;
        this.lang_id = lang_id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInterface_id() {
        return interface_id;
    }

    public void setInterface_id(String interface_id) {
        this.interface_id = interface_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getDevice_screen_width() {
        return device_screen_width;
    }

    public void setDevice_screen_width(String device_screen_width) {
        this.device_screen_width = device_screen_width;
    }

    public String getDevice_screen_height() {
        return device_screen_height;
    }

    public void setDevice_screen_height(String device_screen_height) {
        this.device_screen_height = device_screen_height;
    }

    public String getAndroid_version_code() {
        return android_version_code;
    }

    public void setAndroid_version_code(String android_version_code) {
        this.android_version_code = android_version_code;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }


}
