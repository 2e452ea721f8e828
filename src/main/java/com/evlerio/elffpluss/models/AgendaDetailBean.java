/*
 * Wraps a response whose agendas key holds a single object, parsed into one ContentBean, next to
 * the fields inherited from BaseBean.
 */
package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgendaDetailBean extends BaseBean {

    @SerializedName("agendas")
    @Expose
    private ContentBean agendas;

    public ContentBean getAgendas() {
        return agendas;
    }

    public void setAgendas(ContentBean agendas) {
        this.agendas = agendas;
    }
}
