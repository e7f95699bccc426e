/*
 * Serializable base record that holds only a string rid for subclasses.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class RecordRecource implements Serializable {

    public String rid;

}
