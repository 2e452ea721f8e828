/*
 * Realm-stored record of one content play. It holds the content, playlist, radio and pack ids,
 * flags stored as strings, the duration, the language, where playback came from, the play id and
 * an epoch timestamp. The full constructor fills everything except primary_id, which has to be set
 * separately.
 */
package com.evlerio.elffpluss.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContentStream extends RealmObject{
    /**
     * Realm keeps at most one stored ContentStream per primary_id value.
     */
    @PrimaryKey
    private String primary_id;
    private String content_id,content_type,radio_id,playlist_id,pack_id,pack_type,is_preview_content,
                    duration,is_Trial_mode,lang_id,played_from,play_id;
    /**
     * This is the only numeric field; the duration and the two flags are strings.
     */
    private long epoch_time;

    /**
     * Realm creates and reads objects through a public no-argument constructor, so this one stays
     * even though it does nothing.
     */
    public ContentStream(){}

    /**
     * Parameters come in a different order from the field list: is_preview_content comes before
     * is_Trial_mode, and playlist_id before radio_id. Callers must follow this parameter order.
     * primary_id is not a parameter and stays null until setPrimary_id is called.
     */
    public ContentStream(String content_id, String content_type, String is_preview_content, String is_Trial_mode,
                         String pack_id, String pack_type, String duration, String playlist_id, String radio_id,
                         long epoch_time, String play_id,String lang_id,String played_from) {
        this.content_id = content_id;
        this.content_type = content_type;
        this.is_Trial_mode = is_Trial_mode;
        this.is_preview_content = is_preview_content;
        this.duration=duration;
        this.radio_id=radio_id;
        this.playlist_id=playlist_id;
        this.pack_id=pack_id;
        this.pack_type=pack_type;
        this.epoch_time=epoch_time;
        this.play_id=play_id;
        this.lang_id=lang_id;
        this.played_from=played_from;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public long getEpoch_time() {
        return epoch_time;
    }

    public void setEpoch_time(long epoch_time) {
        this.epoch_time = epoch_time;
    }
    public String getIs_preview_content() {
        return is_preview_content;
    }

    public void setIs_preview_content(String is_preview_content) {
        this.is_preview_content = is_preview_content;
    }

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlayed_from() {
        return played_from;
    }

    public void setPlayed_from(String played_from) {
        this.played_from = played_from;
    }

    /**
     * Other getters return null for unset fields; only this one substitutes a value.
     */
    public String getPlay_id() {
        // Never returns null. A null play_id reads as "", and the object is left as it is.
        if(play_id==null){
            return "";
        }
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getIs_Trial_mode() {
        return is_Trial_mode;
    }

    public void setIs_Trial_mode(String is_Trial_mode) {
        this.is_Trial_mode = is_Trial_mode;
    }
}
