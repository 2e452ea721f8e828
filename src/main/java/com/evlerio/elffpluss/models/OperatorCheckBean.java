package com.evlerio.elffpluss.models;

/**
 * One result of the network operator check. code is a number: 1000 means the number may log in,
 * any other code comes with msg for the user.
 */
public class OperatorCheckBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
