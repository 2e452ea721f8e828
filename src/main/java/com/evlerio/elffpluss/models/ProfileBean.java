/*
 * Extends BaseBean with three string fields and plain accessors. subscription_status is text, so
 * status checks compare strings, and every field is null until set.
 */
package com.evlerio.elffpluss.models;

public class ProfileBean extends BaseBean {

    private String user_name;
    private String subscription_status;
    private String profile_image;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }
}
