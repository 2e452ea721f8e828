/*
 * Extends BaseBean with string fields and plain accessors, and checks nothing. otp_length stays
 * text, so a caller that uses it as a length must parse it and handle null or non-numeric values.
 */
package com.evlerio.elffpluss.models;

public class OTPGenerateBean extends BaseBean{

    private String cli;
    private String otp_text;
    private String otp_length;
    private String msisdn;
    private String accessToken;

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getOtp_text() {
        return otp_text;
    }

    public void setOtp_text(String otp_text) {
        this.otp_text = otp_text;
    }

    public String getOtp_length() {
        return otp_length;
    }

    public void setOtp_length(String otp_length) {
        this.otp_length = otp_length;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
