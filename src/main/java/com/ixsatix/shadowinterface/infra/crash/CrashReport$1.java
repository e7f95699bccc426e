/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.infra.crash;

public class CrashReport$1 {

    public static String value = "CrashReport";
}
