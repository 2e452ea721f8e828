package com.evlerio.elffpluss.models;

import java.util.ArrayList;

/**
 * One group of packs in the pack list reply. The list is null when the key is absent.
 */
public class PackListBean {

    private ArrayList<PackBean> packs;

    public ArrayList<PackBean> getPacks() {
        return packs;
    }
}
