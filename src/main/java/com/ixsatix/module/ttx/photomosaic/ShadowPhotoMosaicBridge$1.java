/*
 * Holds the same mosaic bridge name as a public, changeable static field.
 */
package com.ixsatix.module.ttx.photomosaic;

public class ShadowPhotoMosaicBridge$1 {
    public static String value = "PhotoMosaicBridge";
}
