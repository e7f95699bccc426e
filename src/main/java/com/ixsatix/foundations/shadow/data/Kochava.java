/*
 * Its value field names the implementation class that Shadow's proxy delegates to.
 */
package com.ixsatix.foundations.shadow.data;

public class Kochava {
    public static String value = "com.ixsatix.kochavasdk.KochavaImpl";
}
