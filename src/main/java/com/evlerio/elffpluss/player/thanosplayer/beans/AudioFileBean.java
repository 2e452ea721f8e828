/*
 * Holds one audio track's Uri with its language code and name, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the Uri, then the code, then the name, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Setters change
 * fields in place.
 */
package com.evlerio.elffpluss.player.thanosplayer.beans;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class AudioFileBean implements Parcelable {
    //Audio file URL
    private Uri audioFile;

    //Language Code
    private String langCode;

    //Language Name
    private String langName;

    public AudioFileBean(Uri audioFile, String langCode, String langName) {
        this.audioFile = audioFile;
        this.langCode = langCode;
        this.langName = langName;
    }

    protected AudioFileBean(Parcel in) {
        // Reads the Uri with the current thread's context class loader; it must stay first to
        // match the write order.
        audioFile = in.readParcelable(Thread.currentThread().getContextClassLoader());
        langCode = in.readString();
        langName = in.readString();
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public Uri getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(Uri audioFile) {
        this.audioFile = audioFile;
    }

    public static final Creator<AudioFileBean> CREATOR = new Creator<AudioFileBean>() {
        @Override
        public AudioFileBean createFromParcel(Parcel in) {
            return new AudioFileBean(in);
        }

        @Override
        public AudioFileBean[] newArray(int size) {
            return new AudioFileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without also reordering the Parcel constructor would swap fields
        // on read.
        dest.writeParcelable(audioFile, flags);
        dest.writeString(langCode);
        dest.writeString(langName);
    }
}
