/*
 * Holds the public string key that names the video edit bridge.
 */
package com.ixsatix.shadowinterface.video;

/**
 * 替身接口
 */
public class ShadowVideoEditBridgeName {
    public static String value = "ShadowVideoEditBridge";
}
