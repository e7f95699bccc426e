/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.i18n.woker;

public class ShadowVideoWorkBridge$1 {

    public static String value = "ShadowVideoWorkBridge";
}
