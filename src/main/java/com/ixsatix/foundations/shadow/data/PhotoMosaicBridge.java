/*
 * Static value names the implementation class that Shadow creates for its proxy.
 */
package com.ixsatix.foundations.shadow.data;

public class PhotoMosaicBridge {
    public static String value = "com.ixsatix.module.ttx.photomosaic.ShadowPhotoMosaicBridgeImpl";
}
