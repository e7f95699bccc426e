package com.ixsatix.painter.core.geometry;

import android.text.TextUtils;

import java.util.List;

/**
 * Compares two lists item by item through toString, so copies with the same content count as
 * equal.
 */
public class ListCompareUtils {

    /**
     * True when exactly one list is null, the sizes differ, or an item's toString differs from the
     * item at the same position.
     */
    public static boolean isDifferent(List<?> list1, List<?> list2) {
        if (list1 == list2) {
            return false;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return true;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!TextUtils.equals(String.valueOf(list1.get(i)), String.valueOf(list2.get(i)))) {
                return true;
            }
        }
        return false;
    }
}
