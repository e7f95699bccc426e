/*
 * Holds one text string that is read only through a getter.
 */
package com.evrinia.daydaytobusiness.bean;

public class Label {
    private String text;

    public String getText() {
        return text;
    }
}
