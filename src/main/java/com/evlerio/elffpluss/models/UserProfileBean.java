/*
 * Holds a user's profile: identity and contact details, language, verification and notification
 * flags, the current pack and subscription state, and trial settings. Every flag, id and date is a
 * string, so code that tests a flag compares text rather than booleans. Access is through plain
 * getters and setters, except getEmail, which turns a missing email into an empty string. The one
 * numeric field, the trial streaming duration, is an int and reads 0 until set.
 */
package com.evlerio.elffpluss.models;

public class UserProfileBean {
    private String msisdn;
    private String push_notify_enabled;
    private String email;
    private String pack_name;
    private String has_free_subs;
    private String pack_purchase_type;
    private String pack_type;
    private String subscription_status;
    private String pack_id;
    private String expiry_date;
    private String user_id;
    private String profile_image;
    private String user_lang_id;
    /**
     * Verification flags are strings, not booleans, and a null here means the value was never set,
     * which differs from any text the setter received.
     */
    private String is_msisdn_verified;
    private String user_name;
    private String is_email_verified;
    private String trial_mode_status;
    private int trial_streaming_duration;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIs_msisdn_verified() {
        return is_msisdn_verified;
    }

    public void setIs_msisdn_verified(String is_msisdn_verified) {
        this.is_msisdn_verified = is_msisdn_verified;
    }

    public String getIs_email_verified() {
        return is_email_verified;
    }

    public void setIs_email_verified(String is_email_verified) {
        this.is_email_verified = is_email_verified;
    }


    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_lang_id() {
        return user_lang_id;
    }

    public void setUser_lang_id(String user_lang_id) {
        this.user_lang_id = user_lang_id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getPush_notify_enabled() {
        return push_notify_enabled;
    }

    public void setPush_notify_enabled(String push_notify_enabled) {
        this.push_notify_enabled = push_notify_enabled;
    }

    public String getEmail() {
        // A null email is replaced in the field itself, not only in the returned value, so
        // getEmail never returns null; for example, after setEmail(null) the field is null, and
        // the next getEmail call stores an empty string and returns it.
        if (email == null)
            email = "";
        return email;
    }

    /**
     * Accepts null, which the next getEmail call converts to an empty string.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getHas_free_subs() {
        return has_free_subs;
    }

    public void setHas_free_subs(String has_free_subs) {
        this.has_free_subs = has_free_subs;
    }

    public String getPack_purchase_type() {
        return pack_purchase_type;
    }

    public void setPack_purchase_type(String pack_purchase_type) {
        this.pack_purchase_type = pack_purchase_type;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }


    public String getTrial_mode_status() {
        return trial_mode_status;
    }

    public void setTrial_mode_status(String trial_mode_status) {
        this.trial_mode_status = trial_mode_status;
    }

    /**
     * Int field, so a profile that never had a duration set reports 0, and this class implies no
     * unit for the value.
     */
    public int getTrial_streaming_duration() {
        return trial_streaming_duration;
    }

    public void setTrial_streaming_duration(int trial_streaming_duration) {
        this.trial_streaming_duration = trial_streaming_duration;
    }
}
