package com.ixsatix.foundations.shadow.data;

/** Test data table: the bridge named SampleBridge is ShadowTest.SampleBridgeImpl. */
public class SampleBridge {
    public static String value = "com.ixsatix.foundations.shadow.ShadowTest$SampleBridgeImpl";
}
