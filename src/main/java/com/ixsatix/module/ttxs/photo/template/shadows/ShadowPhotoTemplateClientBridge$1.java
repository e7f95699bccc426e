/*
 * Holds one public, non-final static string set to "PhotoTemplateClientBridge".
 */
package com.ixsatix.module.ttxs.photo.template.shadows;

public class ShadowPhotoTemplateClientBridge$1 {

    public static String value = "PhotoTemplateClientBridge";
}
