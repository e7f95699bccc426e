/*
 * Value field holds the fully qualified implementation name that Shadow loads reflectively.
 */
package com.ixsatix.foundations.shadow.data;

public class VideoTemplatePreviewBridge {
    public static String value = "com.ixsatix.module.ttxs.video.template.shadow.VideoTemplatePreviewImpl";
}
