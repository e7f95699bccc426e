package com.ixsatix.lame;

/**
 * 库模块的空R类
 */
public final class R {
    private R() {
    }
}
