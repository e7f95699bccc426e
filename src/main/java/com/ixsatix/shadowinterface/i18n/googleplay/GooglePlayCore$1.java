/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.i18n.googleplay;

public class GooglePlayCore$1 {

    public static String value = "GooglePlayCore";
}
