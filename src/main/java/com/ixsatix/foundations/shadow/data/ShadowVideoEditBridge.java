/*
 * Its value holds the implementation class name read by ShadowData.readValue.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowVideoEditBridge {
    public static String value = "com.ixsatix.video.clip.shadow.VideoEditShadowImpl";
}
