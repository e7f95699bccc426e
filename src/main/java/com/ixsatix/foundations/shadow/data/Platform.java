/*
 * Static value names the implementation class behind the proxy Shadow returns.
 */
package com.ixsatix.foundations.shadow.data;

public class Platform {
    public static String value = "com.pelvivia.pelvivia.shadows.PlatformImpl";
}
