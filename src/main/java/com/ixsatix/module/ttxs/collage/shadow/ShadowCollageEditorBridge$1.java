package com.ixsatix.module.ttxs.collage.shadow;

/**
 * The bridge name Shadow looks up for ShadowCollageEditorBridge (data table "CollageBridge").
 */
public class ShadowCollageEditorBridge$1 {
    public static String value = "CollageBridge";
}
