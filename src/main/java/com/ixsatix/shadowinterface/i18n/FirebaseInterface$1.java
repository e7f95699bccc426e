/*
 * Holds a fixed name string in a public static field that is not final.
 */
package com.ixsatix.shadowinterface.i18n;

public class FirebaseInterface$1 {

    public static String value = "Firebase";
}
