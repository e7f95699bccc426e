/*
 * Filter row that wraps one FilterAttribute and reports type ITEM.
 */
package com.ixsatix.module.ttxs.webview.modle;

public class FilterItem implements BaseFilterItem {

    public FilterAttribute attribute;

    @Override
    public int getType() {
        return FilterItemType.ITEM;
    }
}
