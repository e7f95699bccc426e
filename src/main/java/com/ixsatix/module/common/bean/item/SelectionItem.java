/*
 * A Tag subclass holding a count and a selected count. Nothing in this class changes selectedCount
 * from 0, so hasSelection returns false.
 */
package com.ixsatix.module.common.bean.item;

import com.ixsatix.module.common.bean.Tag;

/**
 * 选择
 */
public class SelectionItem extends Tag {
    private int count;
    private int selectedCount = 0;

    public void setCount(int count) {
        this.count = count;
    }

    public boolean hasSelection() {
        return selectedCount > 0;
    }

    public int getCount() {
        return count;
    }

}
