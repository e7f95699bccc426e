package com.ixsatix.foundations.shadow;

/** Name holder of ShadowTest.SampleNamedBridge (as the annotation processor would write it). */
public class ShadowTest$SampleNamedBridgeName {
    public static String value = "SampleBridge";
}
