/*
 * Walks a view's context chain upward to find the hosting Activity, returning null when none is
 * found.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * Activity 相关的通用工具。
 */
object ActivityUtils {

    /**
     * 从 View 的 Context 中向上寻找 Activity。
     */
    @JvmStatic
    fun findActivity(view: View): Activity? {
        var context: Context? = view.context
        if (context is Activity) {
            return context
        }
        // Each ContextWrapper layer is unwrapped through baseContext; the loop returns null once
        // it reaches a context that is not a wrapper.
        while (context is ContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is Activity) {
                return baseContext
            }
            context = baseContext
        }
        return null
    }
}
