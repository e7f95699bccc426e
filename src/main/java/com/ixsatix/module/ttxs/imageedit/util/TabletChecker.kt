/*
 * Treats a device as a pad exactly when OrientationUtils reports the given activity as landscape.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.app.Activity
import com.ixsatix.foundations.sdk.core.OrientationUtils

/**
 * 用于判断当前设备是否为平板（Pad）类型。
 */
object TabletChecker {

    @JvmStatic
    fun isPadDevice(activity: Activity?): Boolean {
        return OrientationUtils.isLandscape(activity)
    }
}
