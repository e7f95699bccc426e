package com.ixsatix.foundations.sdk.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null/empty checks and identity keys of objects.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** null, an empty CharSequence, Collection, Map or array. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** null or zero. */
    public static boolean isEmptyNumber(Number number) {
        return number == null || number.doubleValue() == 0;
    }

    /** A key that tells this very object apart from any other: class name and identity hash. */
    public static String identityKey(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    public static String identityToString(Object obj) {
        return identityKey(obj);
    }

    public static String str(Object obj) {
        return identityKey(obj);
    }

    /** The fragment tag of an object: its class name. */
    public static String getTag(Object obj) {
        return obj == null ? null : obj.getClass().getName();
    }
}
