/*
 * Its value holds the fully qualified implementation name that ShadowData.readValue reads.
 */
package com.ixsatix.foundations.shadow.data;

public class PhotoTemplateClientBridge {
    public static String value = "com.pelvivia.pelvivia.shadows.PhotoTemplateClientImpl";
}
