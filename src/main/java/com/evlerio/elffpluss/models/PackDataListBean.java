/*
 * Groups a list of PackListBean entries with two strings on top of BaseBean. The accessors hand
 * out and store the list itself.
 */
package com.evlerio.elffpluss.models;

import java.util.ArrayList;

public class PackDataListBean extends BaseBean {

    /**
     * Starts as an empty list (capacity 1, size 0), so a freshly built object's getter returns an
     * empty list rather than null. setPack_data can still store null.
     */
    private ArrayList<PackListBean> pack_data = new ArrayList<PackListBean>(1);
    private String currency_placement;
    private String current_pack_id;

    public ArrayList<PackListBean> getPack_data() {
        return pack_data;
    }

    public void setPack_data(ArrayList<PackListBean> pack_data) {
        this.pack_data = pack_data;
    }

    public String getCurrency_placement() {
        return currency_placement;
    }

    public void setCurrency_placement(String currency_placement) {
        this.currency_placement = currency_placement;
    }

    public String getCurrent_pack_id() {
        return current_pack_id;
    }

    public void setCurrent_pack_id(String current_pack_id) {
        this.current_pack_id = current_pack_id;
    }
}
