package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the settings list, built locally and passed to the list fragment as a Parcelable.
 * actionType 1 = alert, 2 = web page at url, 3 = settings screen chosen by actionId. menuIcon is a
 * drawable resource id.
 */
public class SettingOptionBean implements Parcelable {

    private String menuTitle;
    private int menuIcon;
    private int actionType;
    private String url;
    private int actionId;

    public SettingOptionBean(String menuTitle, int menuIcon, int actionType, String url, int actionId) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
        this.actionType = actionType;
        this.url = url;
        this.actionId = actionId;
    }

    /**
     * Reads in the same order writeToParcel writes. Change both together.
     */
    private SettingOptionBean(Parcel in) {
        menuTitle = in.readString();
        menuIcon = in.readInt();
        actionType = in.readInt();
        url = in.readString();
        actionId = in.readInt();
    }

    public static final Creator<SettingOptionBean> CREATOR = new Creator<SettingOptionBean>() {
        @Override
        public SettingOptionBean createFromParcel(Parcel in) {
            return new SettingOptionBean(in);
        }

        @Override
        public SettingOptionBean[] newArray(int size) {
            return new SettingOptionBean[size];
        }
    };

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuTitle);
        dest.writeInt(menuIcon);
        dest.writeInt(actionType);
        dest.writeString(url);
        dest.writeInt(actionId);
    }
}
