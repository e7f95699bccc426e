/*
 * Reads a data class's static value field by reflection and builds class names inside the data
 * package.
 */
package com.ixsatix.foundations.shadow;

import java.lang.reflect.Field;

public class ShadowData {
    public static String dataPackage = "com.ixsatix.foundations.shadow" + ".data";

    /**
     * Prints the stack trace and returns null when the field is missing, non-static or not a
     * String.
     */
    public static String readValue(Class cls) {
        try {
            Field field = cls.getDeclaredField("value");
            return (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String qualify(String simpleName) {
        return dataPackage + "." + simpleName;
    }
}
