/*
 * Static value names the implementation class that Shadow instantiates behind its proxy.
 */
package com.ixsatix.foundations.shadow.data;

public class Firebase {
    public static String value = "com.ixsatix.firebasemodule.shadows.FirebaseImpl";
}
