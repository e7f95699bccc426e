/*
 * Serializable holder for a single point value kept as a string.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class ElementPoint implements Serializable {
	public String point;
}
