/*
 * Holds one subscribed pack as eight text fields, each read and written only through its own
 * getter and setter with no checks or conversion. Dates, validity days, status and type all stay
 * as strings, so any parsing or comparison is left to the code that reads them, and every field is
 * null until its setter runs. It is the element type of the list kept in SubscriptionStatusBean.
 */
package com.evlerio.elffpluss.models;

public class SubscribedPackBean {
    private String pack_id;
    private String status;
    /**
     * Count of days held as text, so callers must parse it before doing any arithmetic with it.
     */
    private String validity_days;
    private String activation_date;
    private String pack_type;
    private String pack_purchase_type;
    private String expiry_date;
    private String pack_name;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidity_days() {
        return validity_days;
    }

    public void setValidity_days(String validity_days) {
        this.validity_days = validity_days;
    }

    public String getActivation_date() {
        return activation_date;
    }

    public void setActivation_date(String activation_date) {
        this.activation_date = activation_date;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }
}
