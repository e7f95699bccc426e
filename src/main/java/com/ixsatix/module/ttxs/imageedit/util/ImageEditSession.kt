/*
 * Holds one process-wide nullable string, which starts null and can be replaced by any caller.
 */
package com.ixsatix.module.ttxs.imageedit.util

/**
 * 保存一个全局字符串值。
 */
object ImageEditSession {
    @JvmStatic
    var storedValue: String? = null
}
