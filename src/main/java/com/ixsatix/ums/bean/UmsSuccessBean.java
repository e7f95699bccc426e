package com.ixsatix.ums.bean;

import java.io.Serializable;

/**
 * Plain UMS answer; result carries a status value where the call returns one (e.g. the email
 * binding status).
 */
public class UmsSuccessBean implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
