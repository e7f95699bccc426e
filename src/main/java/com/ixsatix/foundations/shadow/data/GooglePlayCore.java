/*
 * Holds in value the fully qualified implementation name read by ShadowData.readValue.
 */
package com.ixsatix.foundations.shadow.data;

public class GooglePlayCore {
    public static String value = "com.ixsatix.googleplaycore.GooglePlayCoreImpl";
}
