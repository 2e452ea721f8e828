/*
 * Plain holder for string fields with matching getters and setters, with no annotations or logic.
 * A JSON mapper that works from field names, such as default Gson, would expect keys spelled
 * exactly as the fields are.
 */
package com.evlerio.elffpluss.models;

/**
 * No constructor is declared, so every field stays null until a setter or mapper fills it.
 */
public class NotificationBean {

    //a_id, c_id,c_tp, i_thb, msg, hd, ar_id
    private String a_id;
    private String c_id;
    private String c_tp;
    private String i_thb;
    private String msg;
    private String hd;
    private String ar_id;

    /**
     * The getters return the stored value as is, null if it was never set.
     */
    public String getAr_id() {
        return ar_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getI_thb() {
        return i_thb;
    }

    public void setI_thb(String i_thb) {
        this.i_thb = i_thb;
    }


    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_tp() {
        return c_tp;
    }

    public void setC_tp(String c_tp) {
        this.c_tp = c_tp;
    }
}
