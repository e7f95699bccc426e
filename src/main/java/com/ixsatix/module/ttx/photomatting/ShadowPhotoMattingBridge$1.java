package com.ixsatix.module.ttx.photomatting;

public class ShadowPhotoMattingBridge$1 {

    /**
     * Name of the bridge (its SHADOW_NAME): the data table PhotoMattingBridge names the
     * implementation.
     */
    public static String value = "PhotoMattingBridge";
}
