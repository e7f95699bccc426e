package com.ixsatix.module.ttxs.photoedit.creater;

/**
 * Checked exception whose only state is the message string.
 */
public class LoadElementResourceFailException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */

    public LoadElementResourceFailException(String s) {
        super(s);
    }
}
