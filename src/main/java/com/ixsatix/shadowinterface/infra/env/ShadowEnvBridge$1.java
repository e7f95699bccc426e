/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.infra.env;

public class ShadowEnvBridge$1 {

    public static String value = "ShadowEnvBridge";
}
