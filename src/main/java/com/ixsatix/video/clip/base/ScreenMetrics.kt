/*
 * Holds screen width, status bar height and the horizontal centre, each computed once from the
 * application context on first access.
 */
package com.ixsatix.video.clip.base

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

object ScreenMetrics {
    val width by lazy { DensityUtils.getScreenWidth(IxsatixApplication.getContext()) }
    val statusBarHeight by lazy { DensityUtils.getStatusBarHeight(IxsatixApplication.getContext()) }

    /**
     * 缺省屏幕中点
     */
    val centerX by lazy { width / 2 }
}
