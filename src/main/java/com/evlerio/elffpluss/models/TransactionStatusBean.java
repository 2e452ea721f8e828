/*
 * Records the outcome of a transaction as eight string fields, on top of whatever BaseBean
 * supplies. They cover transaction and subscription status, a free-pack message, price, validity,
 * pack id, expiry date and operation type. Setters store values as given, and every field reads
 * null until set.
 */
package com.evlerio.elffpluss.models;

public class TransactionStatusBean extends BaseBean {

    private String transaction_status;
    private String subscription_status;
    private String free_pack_msg;
    /**
     * Price and validity are text here, unlike the int price and validity in
     * SubscriptionStatusBean, so values copied between the two need explicit parsing or
     * formatting.
     */
    private String price;
    private String validity;
    private String pack_id;
    private String expiry_date;
    /**
     * Operation type is kept as free text, and no set of allowed values is checked.
     */
    private String operation_type;

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getFree_pack_msg() {
        return free_pack_msg;
    }

    public void setFree_pack_msg(String free_pack_msg) {
        this.free_pack_msg = free_pack_msg;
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

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }
}
