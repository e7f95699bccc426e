/*
 * A Tag subclass carrying an int level that is fixed at construction and read through getLevel.
 */
package com.ixsatix.module.common.bean.item;

import com.ixsatix.module.common.bean.Tag;

/**
 * 分级
 */
public class LevelItem extends Tag {
    private int level;

    public LevelItem(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

}
