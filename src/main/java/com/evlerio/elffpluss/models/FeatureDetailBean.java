/*
 * Holds a block of feature settings that Gson reads from JSON. Each field is bound to a payload
 * key through @SerializedName, and every field also carries @Expose, so the same fields are filled
 * whether or not the Gson instance excludes unexposed fields. There is no logic: callers read
 * values through the getters after parsing and may overwrite them with the setters. Almost every
 * value stays a raw string, so any parsing, validation or fallback is the caller's job. The two
 * int fields go through Gson's numeric conversion instead.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String null and both
 * ints at zero. A key missing from the payload keeps that default.
 */
public class FeatureDetailBean {

    /**
     * Kept as the text the payload sends, and nothing in this class parses it. A caller that needs
     * a number must convert it and handle a null or non-numeric value.
     */
    @Expose
    @SerializedName("in_process_wait_time")
    private String waitTime;
    @Expose
    @SerializedName("in_process_check_time")
    private String checkTime;
    /**
     * The three link fields are stored as given, with no URL check, so an empty or malformed value
     * reaches whatever code opens it.
     */
    @Expose
    @SerializedName("about")
    private String aboutUrl;
    @Expose
    @SerializedName("help_center")
    private String helpUrl;
    @Expose
    @SerializedName("tnc")
    private String tncUrl;
    @Expose
    @SerializedName("sync_time")
    private String syncTime;
    /**
     * The rbt_recipient and rbt_text values are read separately and nothing here ties them
     * together, so either can be null while the other is set.
     */
    @Expose
    @SerializedName("rbt_recipient")
    private String rbtNumber;
    @Expose
    @SerializedName("rbt_text")
    private String rbtText;
    /**
     * Null when the payload omits the key, so code that reads it needs its own fallback.
     */
    @Expose
    @SerializedName("default_language")
    private String defaultLang;
    /**
     * The share_*_message_text fields are independent and kept verbatim. No getter falls back to
     * shareGenericMsg when a more specific message is missing.
     */
    @Expose
    @SerializedName("share_song_message_text")
    private String shareSongMsg;
    @Expose
    @SerializedName("share_album_message_text")
    private String shareAlbumMsg;
    @Expose
    @SerializedName("share_artist_message_text")
    private String shareArtistMsg;
    @Expose
    @SerializedName("share_playlist_message_text")
    private String sharePlaylistMsg;
    @Expose
    @SerializedName("share_message_text")
    private String shareGenericMsg;
    @Expose
    @SerializedName("share_radio_message_text")
    private String shareRadioMsg;
    @Expose
    @SerializedName("share_agenda_message_text")
    private String shareAgendaMsg;
    @Expose
    @SerializedName("share_category_message_text")
    private String shareCategoryMsg;
    /**
     * A primitive int, so a missing key leaves 0 rather than null. A value Gson cannot read as an
     * int makes parsing of the whole object fail with an exception.
     */
    @Expose
    @SerializedName("search_key_limit")
    private int searchKeyLimit;
    /**
     * Held as text, so any arithmetic with it needs parsing by the caller, which must also handle
     * null or malformed input.
     */
    @Expose
    @SerializedName("st_dur_multiplier")
    private String streamDurationFactor;
    /**
     * The four trial_mode_msg_* strings are stored independently, and none gets a default here.
     */
    @Expose
    @SerializedName("trial_mode_msg_eligible")
    private String trialModeMsgEligible;
    @Expose
    @SerializedName("trial_mode_msg_active")
    private String trialModeMsgActive;
    @Expose
    @SerializedName("trial_mode_msg_benefit")
    private String trialModeMsgBenefit;
    @Expose
    @SerializedName("trial_mode_msg_banner")
    private String trialModeMsgBanner;
    /**
     * Follows the same int rules as searchKeyLimit: 0 when missing, and a parse failure on
     * non-numeric input. This class does not fix its unit.
     */
    @Expose
    @SerializedName("total_duration_for_trial_mode")
    private int totalDurationTrialMode;


    /**
     * Declared apart from the other share texts but bound the same way. Gson matches by key, so
     * field order has no effect.
     */
    @Expose
    @SerializedName("share_video_song_message_text")
    private String shareVideoMsg;

    public String getShareVideoMsg() {
        return shareVideoMsg;
    }

    public void setShareVideoMsg(String shareVideoMsg) {
        this.shareVideoMsg = shareVideoMsg;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }

    public String getRbtNumber() {
        return rbtNumber;
    }

    public void setRbtNumber(String rbtNumber) {
        this.rbtNumber = rbtNumber;
    }

    public String getRbtText() {
        return rbtText;
    }

    public void setRbtText(String rbtText) {
        this.rbtText = rbtText;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }


    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getShareSongMsg() {
        return shareSongMsg;
    }

    public void setShareSongMsg(String shareSongMsg) {
        this.shareSongMsg = shareSongMsg;
    }

    public String getShareAlbumMsg() {
        return shareAlbumMsg;
    }

    public void setShareAlbumMsg(String shareAlbumMsg) {
        this.shareAlbumMsg = shareAlbumMsg;
    }

    public String getShareArtistMsg() {
        return shareArtistMsg;
    }

    public void setShareArtistMsg(String shareArtistMsg) {
        this.shareArtistMsg = shareArtistMsg;
    }

    public String getSharePlaylistMsg() {
        return sharePlaylistMsg;
    }

    public void setSharePlaylistMsg(String sharePlaylistMsg) {
        this.sharePlaylistMsg = sharePlaylistMsg;
    }

    public String getShareGenericMsg() {
        return shareGenericMsg;
    }

    public void setShareGenericMsg(String shareGenericMsg) {
        this.shareGenericMsg = shareGenericMsg;
    }

    public String getShareCategoryMsg() {
        return shareCategoryMsg;
    }

    public void setShareCategoryMsg(String shareCategoryMsg) {
        this.shareCategoryMsg = shareCategoryMsg;
    }

    public String getShareRadioMsg() {
        return shareRadioMsg;
    }

    public void setShareRadioMsg(String shareRadioMsg) {
        this.shareRadioMsg = shareRadioMsg;
    }

    public String getShareAgendaMsg() {
        return shareAgendaMsg;
    }

    public void setShareAgendaMsg(String shareAgendaMsg) {
        this.shareAgendaMsg = shareAgendaMsg;
    }

    public int getSearchKeyLimit() {
        return searchKeyLimit;
    }

    public void setSearchKeyLimit(int searchKeyLimit) {
        this.searchKeyLimit = searchKeyLimit;
    }

    public String getStreamDurationFactor() {
        return streamDurationFactor;
    }

    public void setStreamDurationFactor(String streamDurationFactor) {
        this.streamDurationFactor = streamDurationFactor;
    }

    public String getTrialModeMsgEligible() {
        return trialModeMsgEligible;
    }

    public void setTrialModeMsgEligible(String trialModeMsgEligible) {
        this.trialModeMsgEligible = trialModeMsgEligible;
    }

    public String getTrialModeMsgActive() {
        return trialModeMsgActive;
    }

    public void setTrialModeMsgActive(String trialModeMsgActive) {
        this.trialModeMsgActive = trialModeMsgActive;
    }

    public String getTrialModeMsgBenefit() {
        return trialModeMsgBenefit;
    }

    public void setTrialModeMsgBenefit(String trialModeMsgBenefit) {
        this.trialModeMsgBenefit = trialModeMsgBenefit;
    }

    public void setTrialModeMsgBanner(String trialModeMsgBanner) {
        this.trialModeMsgBanner = trialModeMsgBanner;
    }

    public String getTrialModeMsgBanner() {
        return trialModeMsgBanner;
    }

    public int getTotalDurationTrialMode() {
        return totalDurationTrialMode;
    }

    public void setTotalDurationTrialMode(int totalDurationTrialMode) {
        this.totalDurationTrialMode = totalDurationTrialMode;
    }
}
