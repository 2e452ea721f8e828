/*
 * Adds a list of OperatorCheckBean items to BaseBean. The list is null until set, and the getter
 * hands back the stored list itself, not a copy.
 */
package com.evlerio.elffpluss.models;

import java.util.ArrayList;

public class OnNetCheckBean extends BaseBean{

    private ArrayList<OperatorCheckBean> parameters;

    public ArrayList<OperatorCheckBean> getParameters() {
        return parameters;
    }

    public void setParameters(ArrayList<OperatorCheckBean> parameters) {
        this.parameters = parameters;
    }
}
