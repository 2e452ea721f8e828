package com.evlerio.elffpluss.models;

/**
 * Reply of the login requests (header check, OTP validation, profile read and update). The user
 * values at the top level repeat those in user_data with the same names and types.
 */
public class OTPValidateBean extends BaseBean {

    private String session_id;
    private String user_id;
    private String user_lang_id;
    private String subscription_status;
    private int trial_streaming_duration;
    private String trial_mode_status;
    private String is_msisdn_verified;
    private UserProfileBean user_data;

    public String getSession_id() {
        return session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_lang_id() {
        return user_lang_id;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public int getTrial_streaming_duration() {
        return trial_streaming_duration;
    }

    public String getTrial_mode_status() {
        return trial_mode_status;
    }

    public String getIs_msisdn_verified() {
        return is_msisdn_verified;
    }

    public UserProfileBean getUser_data() {
        return user_data;
    }
}
