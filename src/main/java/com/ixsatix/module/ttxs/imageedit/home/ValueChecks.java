/*
 * Returns true for any string except null, an empty string, or exactly "0".
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.text.TextUtils;

public class ValueChecks {
    public static boolean isNonEmptyAndNotZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if(TextUtils.equals(value,"0")){
            return false;
        }
        return true;
    }
}
