/*
 * Checked exception for a font resource that failed to load, carrying only a message.
 */
package com.ixsatix.module.ttxs.photoedit.creater;

/**
 * 加载字体资源失败异常
 */
public class LoadFontResourceFailException extends Exception {
    /**
     * 加载字体资源失败异常
     */
    public LoadFontResourceFailException(String s) {
        super(s);
    }
}
