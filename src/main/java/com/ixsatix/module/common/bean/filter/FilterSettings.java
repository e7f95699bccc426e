/*
 * A settings bean extending Message2 that holds five flags and an int mode. Only enabled, showAll
 * and mode can be read back, and the remaining flags are set only through the full constructor.
 */
package com.ixsatix.module.common.bean.filter;

import com.evrinia.daydaytobusiness.bean.Message2;

/**
 * 过滤参数
 */
public class FilterSettings extends Message2 {

    private boolean enabled;
    private boolean singleChoice;
    private boolean showAll;
    private boolean hasCover;
    private boolean sorted;
    private int mode;

    public FilterSettings() {
    }

    public FilterSettings(boolean enabled, boolean singleChoice, boolean showAll, boolean hasCover, boolean sorted, int mode) {
        this.enabled = enabled;
        this.singleChoice = singleChoice;
        this.showAll = showAll;
        this.hasCover = hasCover;
        this.sorted = sorted;
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean getShowAll() {
        return showAll;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Any value other than 2 reads as not grid, including the 0 left by the no-argument
     * constructor.
     */
    public boolean isGrid() {
        return mode == 2;
    }
}
