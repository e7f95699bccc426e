/*
 * Static value gives the implementation class behind Shadow's proxy for this bridge.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowVideoWorkBridge {
    public static String value = "com.ixsatix.focoplatform.shadows.VideoWorkBridgeShadowImpl";
}
