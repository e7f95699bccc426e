/*
 * Holds one message string, set by the constructor or setMsg and read by getMsg.
 */
package com.evrinia.daydaytobusiness.bean;

public class Message2 {
    private String mMsg;

    public Message2() {}

    public Message2(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }
}
