/*
 * Static value names the implementation class that Shadow resolves through Class.forName.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowPhotoTemplateBridge {
    public static String value = "com.ixsatix.module.ttxs.photo.templateedit.shadow.PhotoTemplateShadowImpl";
}
