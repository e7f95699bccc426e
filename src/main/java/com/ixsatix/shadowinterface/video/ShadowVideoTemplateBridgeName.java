/*
 * Holds the string key for the template bridge; note it reads VideoTemplatePreviewBridge.
 */
package com.ixsatix.shadowinterface.video;

/**
 * 替身接口
 */
public class ShadowVideoTemplateBridgeName {
    public static String value = "VideoTemplatePreviewBridge";
}
