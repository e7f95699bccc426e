package com.ixsatix.shadowinterface.image.edit;

public class ShadowPhotoEditBridge$1 {

    /**
     * Name of the bridge: the data table PhotoEditBridge names the implementation.
     */
    public static String value = "PhotoEditBridge";
}
