/*
 * Holds in value the implementation class name that Shadow loads by reflection.
 */
package com.ixsatix.foundations.shadow.data;

public class MarkHistoryBridge {
    public static String value = "com.ixsatix.module.ttxs.photo.template.shadows.MarkHistoryShadowImpl";
}
