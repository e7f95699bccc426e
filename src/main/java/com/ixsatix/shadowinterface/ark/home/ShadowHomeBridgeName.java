/*
 * Holds "HomeClientBridge", which differs from the interface name, in a non-final static field.
 */
package com.ixsatix.shadowinterface.ark.home;

public class ShadowHomeBridgeName {
    public static String value = "HomeClientBridge";
}
