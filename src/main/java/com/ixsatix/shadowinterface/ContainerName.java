/*
 * Holds "Container" in a public static field that is not final.
 */
package com.ixsatix.shadowinterface;

public class ContainerName {
    public static String value = "Container";
}
