/*
 * Converts dp values to whole pixels through DensityUtils with the application context. The dp
 * properties and the call form dpToPixels(Int) all go through the Float and Int extension
 * functions.
 */
package com.ixsatix.video.clip.extension

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

fun Float.dpToPixels(): Int {
    return DensityUtils.dp2px(IxsatixApplication.getContext(), this)
}

fun Int.dpToPixels(): Int {
    return DensityUtils.dp2px(IxsatixApplication.getContext(), this)
}

/**
 * Call form of Int.dpToPixels(), as dpToPixels(12).
 */
@JvmName("dpToPixelsOf")
fun dpToPixels(dp: Int): Int = dp.dpToPixels()

val Float.dp: Int
    get() = dpToPixels()

val Int.dp: Int
    get() = dpToPixels()
