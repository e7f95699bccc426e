/*
 * Holds "CommBridge" in a public static field that is not final.
 */
package com.ixsatix.shadowinterface.ark;

public class CommBridgeName {
    public static String value = "CommBridge";

}
