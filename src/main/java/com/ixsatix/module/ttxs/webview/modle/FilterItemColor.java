/*
 * Serializable filter row that holds a list of color attributes and reports type COLOR.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;
import java.util.List;

public class FilterItemColor implements BaseFilterItem, Serializable {

    public List<FilterAttribute> attributes;

    @Override
    public int getType() {
        return FilterItemType.COLOR;
    }
}
