/*
 * A Path that also carries a public integer size set at construction.
 */
package com.nortavel.helper.widget.matting;

import android.graphics.Path;

public class SizedPath extends Path {
    public int size = 40;
    public SizedPath(int size) {
        this.size = size;
    }
}
