/*
 * Its static value holds the implementation class name that Shadow loads reflectively.
 */
package com.ixsatix.foundations.shadow.data;

public class Container {
    public static String value = "com.pelvivia.pelvivia.shadows.ContainerImpl";
}
