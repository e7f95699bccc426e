/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.image.jigsaw;

public class Jigsaw$1 {
    public static String value = "Jigsaw";
}
