package com.ixsatix.leak;

/**
 * 库模块的空R类
 */
public final class R {
    private R() {
    }
}
