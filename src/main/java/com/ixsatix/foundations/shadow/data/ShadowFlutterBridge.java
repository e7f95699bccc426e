/*
 * Value field names the implementation class that Shadow's proxy forwards calls to.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowFlutterBridge {
    public static String value = "com.ixsatix.focoplatform.shadows.FlutterBridgeImpl";
}
