/*
 * Its static value gives the implementation class that Shadow instantiates for proxy calls.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowEnvBridge {
    public static String value = "com.pelvivia.pelvivia.shadows.GDEnvShadowImpl";
}
