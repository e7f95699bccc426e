/*
 * Holds in value the implementation class name that Shadow resolves by reflection.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowABBridge {
    public static String value = "com.ixsatix.ab.shadow.GDABShadowImpl";
}
