/*
 * Holds a cat_data list of ExploreCatBean entries next to the status fields inherited from
 * BaseBean.
 */
package com.evlerio.elffpluss.models;

import java.util.ArrayList;

public class ExploreBean extends BaseBean{

    private ArrayList<ExploreCatBean> cat_data;

    public ArrayList<ExploreCatBean> getCat_data() {
        return cat_data;
    }

    public void setCat_data(ArrayList<ExploreCatBean> cat_data) {
        this.cat_data = cat_data;
    }
}
