package com.ixsatix.foundations.framework.http.bean;

/**
 * The code and message of an answer body, as the interceptors read them (2001/2005/401 ... token
 * errors, 0 for none).
 */
public class HttpResponseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
