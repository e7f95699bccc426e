/*
 * Source-only int annotation marking which filter row type an int holds.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FilterItemType {
    int TITLE = 0;
    int ITEM = 1;
    int COLOR = 2;
}
