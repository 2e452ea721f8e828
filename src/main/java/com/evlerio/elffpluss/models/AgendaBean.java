package com.evlerio.elffpluss.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One agenda type for the spinner (id and name from the server). The month entries are built
 * locally with only a name, so their id stays null.
 */
public class AgendaBean {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("agenda_name")
    @Expose
    private String agendaName;

    public String getId() {
        return id;
    }

    public String getAgendaName() {
        return agendaName;
    }

    public void setAgendaName(String agendaName) {
        this.agendaName = agendaName;
    }
}
