package com.ixsatix.shadowinterface.beans.popup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user action on a popup, as recorded by POST /v3/popups/{id}/records: "expose", "click" or
 * "close".
 */
public class PopupActionBean implements Serializable {

    @SerializedName("action")
    private String action;

    @SerializedName("user_id")
    private int userId;

    public PopupActionBean(String action, int userId) {
        this.action = action;
        this.userId = userId;
    }

    public String getAction() {
        return action;
    }

    public int getUserId() {
        return userId;
    }
}
