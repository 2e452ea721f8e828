/*
 * Holds one subtitle file's Uri with its language code and name, as a Parcelable for passing
 * between Android components. writeToParcel writes the Uri, then the code, then the name, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Setters change
 * fields in place.
 */
package com.evlerio.elffpluss.player.thanosplayer.beans;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LangSRTBean implements Parcelable {
    //Subtitle (SRT) file URL
    private Uri srtUrl;

    //Language Code
    private String langCode;

    //Language Name
    private String langName;

    public LangSRTBean(Uri srtUrl, String langCode, String langName) {
        this.srtUrl = srtUrl;
        this.langCode = langCode;
        this.langName = langName;
    }

    protected LangSRTBean(Parcel in) {
        // Reads the Uri with the current thread's context class loader; it must stay first to
        // match writeToParcel.
        srtUrl = in.readParcelable(Thread.currentThread().getContextClassLoader());
        langCode = in.readString();
        langName = in.readString();
    }

    public Uri getSrtUrl() {
        return srtUrl;
    }

    public void setSrtUrl(Uri srtUrl) {
        this.srtUrl = srtUrl;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these three writes must match the reads in the Parcel constructor.
        dest.writeParcelable(srtUrl, flags);
        dest.writeString(langCode);
        dest.writeString(langName);
    }

    public static final Creator<LangSRTBean> CREATOR = new Creator<LangSRTBean>() {
        @Override
        public LangSRTBean createFromParcel(Parcel in) {
            return new LangSRTBean(in);
        }

        @Override
        public LangSRTBean[] newArray(int size) {
            return new LangSRTBean[size];
        }
    };
}
