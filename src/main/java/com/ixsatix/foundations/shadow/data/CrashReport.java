/*
 * Static value names the implementation class that Shadow creates for its proxy.
 */
package com.ixsatix.foundations.shadow.data;

public class CrashReport {
    public static String value = "com.ixsatix.focobugly.CrashReportImpl";
}
