/*
 * Holds "HistoryInterface", not the interface's own name, in a non-final static field.
 */
package com.ixsatix.shadowinterface.ark.history;

public class HistoryBridgeName {
    public static String value = "HistoryInterface";
}
