/*
 * Holds one pack's details as strings and implements Parcelable so it can be written to and
 * rebuilt from a Parcel. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order. CREATOR is the hook Android uses to rebuild
 * instances. A new field must be added to both methods at the same position.
 */
package com.evlerio.elffpluss.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor is private and takes a Parcel, so other classes cannot call new PackBean().
 * CREATOR exposes the Parcel path.
 */
public class PackBean implements Parcelable {

    private String pack_id;
    /**
     * Price and validity are strings, so nothing here checks them as numbers or combines price
     * with currency_display_code.
     */
    private String price;
    private String validity;
    private String pack_name;
    private String currency_display_code;
    private String confirmation_text;
    private String pack_type;
    private String pack_purchase_type;
    private String free_pack_msg;
    private String benefits;
    private String banner_msg;
    /**
     * A string rather than a boolean, so callers compare its text. It is null when never set.
     */
    private String has_voucher_pack;


    public String getHas_voucher_pack() {
        return has_voucher_pack;
    }

    public void setHas_voucher_pack(String has_voucher_pack) {
        this.has_voucher_pack = has_voucher_pack;
    }

    public String getFree_pack_msg() {
        return free_pack_msg;
    }

    public void setFree_pack_msg(String free_pack_msg) {
        this.free_pack_msg = free_pack_msg;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public String getPack_purchase_type() {
        return pack_purchase_type;
    }

    public void setPack_purchase_type(String pack_purchase_type) {
        this.pack_purchase_type = pack_purchase_type;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getCurrency_display_code() {
        return currency_display_code;
    }

    public void setCurrency_display_code(String currency_display_code) {
        this.currency_display_code = currency_display_code;
    }

    public String getConfirmation_text() {
        return confirmation_text;
    }

    public void setConfirmation_text(String confirmation_text) {
        this.confirmation_text = confirmation_text;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getBanner_msg() {
        return banner_msg;
    }

    public void setBanner_msg(String banner_msg) {
        this.banner_msg = banner_msg;
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them. readString carries no field
     * names, so a mismatch would silently put values in the wrong fields. A null written by
     * writeString comes back as null.
     */
    private PackBean(Parcel in) {
        this.pack_id = in.readString();
        this.price = in.readString();
        this.validity = in.readString();
        this.pack_name = in.readString();
        this.currency_display_code = in.readString();
        this.confirmation_text = in.readString();
        this.pack_type = in.readString();
        this.pack_purchase_type = in.readString();
        this.free_pack_msg = in.readString();
        this.benefits = in.readString();
        this.banner_msg= in.readString();
        this.has_voucher_pack = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Only strings are written, and each may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {

        dest.writeString(pack_id);
        dest.writeString(price);
        dest.writeString(validity);
        dest.writeString(pack_name);
        dest.writeString(currency_display_code);
        dest.writeString(confirmation_text);
        dest.writeString(pack_type);
        dest.writeString(pack_purchase_type);
        dest.writeString(free_pack_msg);
        dest.writeString(benefits);
        dest.writeString(banner_msg);
        dest.writeString(has_voucher_pack);

    }

    /**
     * Android looks up this public static CREATOR field to rebuild objects. createFromParcel
     * delegates to the private constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<PackBean> CREATOR = new Parcelable.Creator<PackBean>() {

        @Override
        public PackBean createFromParcel(Parcel in) {
            return new PackBean(in);
        }

        @Override
        public PackBean[] newArray(int size) {
            return new PackBean[size];
        }


    };
}
