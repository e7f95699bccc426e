/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.infra.pay;

public class ShadowPayBridge$1 {

    public static String value = "ShadowPayBridge";
}
