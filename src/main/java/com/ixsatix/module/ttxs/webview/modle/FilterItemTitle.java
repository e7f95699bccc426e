/*
 * Serializable header row for the filter list, with title and description, type TITLE.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;

public class FilterItemTitle implements BaseFilterItem, Serializable {

    public String title;
    public String desc;

    @Override
    public int getType() {
        return FilterItemType.TITLE;
    }
}
