/*
 * Unchecked base exception that pairs a message and an optional cause with an int error code.
 */
package com.ixsatix.painter.core.exception;

public class PainterException extends RuntimeException {
    // 未知错误
    public static final int CODE_UNKNOWN = 2000;
    /**
     * Both constructors overwrite this default, so the code is always the one passed in.
     */
    private int mCode = CODE_UNKNOWN;

    public PainterException(int code, String message) {
        this(code, message, null);
    }

    public PainterException(int code, String message, Throwable cause) {
        super(message, cause);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
