/*
 * Static value gives the implementation class name that Shadow resolves via Class.forName.
 */
package com.ixsatix.foundations.shadow.data;

public class Jigsaw {
    public static String value = "com.ixsatix.module.jigsawpuzzle.shadow.JigsawImpl";
}
