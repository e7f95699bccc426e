/*
 * Holds the sibling interface's simple name in a mutable public static field.
 */
package com.ixsatix.shadowinterface.image.template;

public class ShadowPhotoTemplateBridge$1 {

    public static String value = "ShadowPhotoTemplateBridge";
}
