/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.infra.flutter;

public class ShadowFlutterBridge$1 {

    public static String value = "ShadowFlutterBridge";
}
