/*
 * Holds "Platform" in a public static field that is not final.
 */
package com.ixsatix.shadowinterface;

public class PlatformName {
    public static String value = "Platform";
}
