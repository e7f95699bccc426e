package com.ixsatix.module.ttxs.imageedit.holder;

/**
 * Wraps one long timestamp value behind a getter with no setter.
 */
public class Timestamp {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
