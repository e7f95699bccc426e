/*
 * Common contract for filter rows, each reporting its FilterItemType constant.
 */
package com.ixsatix.module.ttxs.webview.modle;

public interface BaseFilterItem {

    @FilterItemType
    int getType();
}
