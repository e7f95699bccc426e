/*
 * A Message2 plus a flagged boolean that has only a getter.
 */
package com.evrinia.daydaytobusiness.bean;

public class FlaggedMessage extends Message2 {
    boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }
}
