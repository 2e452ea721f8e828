/*
 * Carries a subscriber's status record on top of whatever BaseBean supplies: identity, plan and
 * pricing fields, subscribe and unsubscribe times, and a list of SubscribedPackBean entries.
 * Values pass straight through the getters and setters with no validation. The numeric fields are
 * ints and read as 0 until set, while the string fields and the list read as null.
 */
package com.evlerio.elffpluss.models;

import java.util.ArrayList;

public class SubscriptionStatusBean extends BaseBean {

    private String msisdn;
    private String serviceType;
    /**
     * Plan id, validity, customer status and price are primitive ints, so an unset value and a
     * real 0 look the same to callers.
     */
    private int planId;
    private int validity;
    private int custStatus;
    private String packName;
    private String paymentMode;
    private int price;
    /**
     * Subscribe and unsubscribe times are kept as raw strings, and no format is enforced here.
     */
    private String subsDateTime;
    private String unsubsDateTime;
    private String currency;
    private String pgType;
    private String interfaceName;
    /**
     * Starts null rather than empty, so callers must null-check before iterating.
     */
    private ArrayList<SubscribedPackBean> subscriber_arr = null;

    public ArrayList<SubscribedPackBean> getSubscriber_arr() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return subscriber_arr;
    }

    /**
     * Keeps the caller's list by reference, and passing null puts the field back to its initial
     * state.
     */
    public void setSubscriber_arr(ArrayList<SubscribedPackBean> subscriber_arr) {
        this.subscriber_arr = subscriber_arr;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(int custStatus) {
        this.custStatus = custStatus;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSubsDateTime() {
        return subsDateTime;
    }

    public void setSubsDateTime(String subsDateTime) {
        this.subsDateTime = subsDateTime;
    }

    public String getUnsubsDateTime() {
        return unsubsDateTime;
    }

    public void setUnsubsDateTime(String unsubsDateTime) {
        this.unsubsDateTime = unsubsDateTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPgType() {
        return pgType;
    }

    public void setPgType(String pgType) {
        this.pgType = pgType;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}
