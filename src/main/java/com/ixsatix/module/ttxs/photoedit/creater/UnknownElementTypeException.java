package com.ixsatix.module.ttxs.photoedit.creater;

/**
 * 未知的元素类型异常
 */
public class UnknownElementTypeException extends Exception {
    /**
     * 未知的元素类型异常
     *
     * @param s the detail message for this exception.
     */
    public UnknownElementTypeException(String s) {
        // Checked exception whose only state is the message string.
        super(s);
    }


}
