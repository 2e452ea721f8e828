package com.evlerio.elffpluss.models;

/**
 * Reply of the subscription requests. All values are Strings, price and validity included, with the
 * same names as in TransactionStatusBean.
 */
public class SubscriptionBean extends BaseBean {

    private String subscription_status;
    private String price;
    private String validity;

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }
}
