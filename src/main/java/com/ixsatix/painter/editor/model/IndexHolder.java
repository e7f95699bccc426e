/*
 * Holds one int index behind a read-only getter.
 */
package com.ixsatix.painter.editor.model;

public class IndexHolder {
    private int index;

    public int getIndex() {
        return index;
    }
}
