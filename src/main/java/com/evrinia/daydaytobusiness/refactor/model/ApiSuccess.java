/*
 * Serializable holder for a numeric result code and a message string.
 */
package com.evrinia.daydaytobusiness.refactor.model;

import java.io.Serializable;

public class ApiSuccess implements Serializable{
    public int code;
    public String message;
}
