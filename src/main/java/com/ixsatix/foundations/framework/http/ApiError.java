/*
 * Holds an error code and a message as public serializable fields.
 */
package com.ixsatix.foundations.framework.http;

import java.io.Serializable;

public class ApiError implements Serializable {
    //后台返回的错误码
    public int code;
    //后台返回的错误信息
    public String message;
}
