/*
 * Reads the screen width and height from the application context on first access and caches them,
 * along with half the width. The values are never refreshed afterwards.
 */
package com.ixsatix.video.clip.base

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

object Screen {

    private val widthLazy by lazy {
        DensityUtils.getScreenWidth(IxsatixApplication.getContext())
    }

    private val heightLazy by lazy {
        DensityUtils.getScreenHeight(IxsatixApplication.getContext())
    }

    private val halfWidthLazy by lazy {
        width / 2
    }

    val halfWidth get() = halfWidthLazy

    val height get() = heightLazy

    val width get() = widthLazy

}
