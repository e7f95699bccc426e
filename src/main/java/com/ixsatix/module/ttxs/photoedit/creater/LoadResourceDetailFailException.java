package com.ixsatix.module.ttxs.photoedit.creater;

/**
 * Checked exception whose only state is the message string.
 */
public class LoadResourceDetailFailException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public LoadResourceDetailFailException(String s) {
        super(s);
    }
}
