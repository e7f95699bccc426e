/*
 * Holds a response status code, a message and a long timestamp.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class ResourceList implements Serializable {
	public int code;
	public String  msg;
	public long    timestamp;
}
