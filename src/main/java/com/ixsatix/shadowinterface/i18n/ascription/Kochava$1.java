/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.i18n.ascription;

public class Kochava$1 {

    public static String value = "Kochava";
}
