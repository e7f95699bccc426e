/*
 * A Tag subclass exposing an int index that has no setter.
 */
package com.ixsatix.module.common.bean.item;

import com.ixsatix.module.common.bean.Tag;

public class IndexItem extends Tag {
    private int index;

    public int getIndex() {
        return this.index;
    }

}
