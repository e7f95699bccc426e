package com.ixsatix.video.clip.base

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils as CoreDensityUtils

/**
 * dp and sp conversions against the application's display, for code that has no Context at hand.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(dp: Number): Int = CoreDensityUtils.dp2px(IxsatixApplication.getContext(), dp.toFloat())

    @JvmStatic
    fun dp(dp: Number): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Number): Int = dp2px(dp)

    @JvmStatic
    fun dp2pxFloat(dp: Number): Float = CoreDensityUtils.dp2pxFloat(IxsatixApplication.getContext(), dp.toFloat())

    @JvmStatic
    fun dpFloatToPx(dp: Number): Float = dp2pxFloat(dp)

    @JvmStatic
    fun sp2px(sp: Number): Int = CoreDensityUtils.sp2px(IxsatixApplication.getContext(), sp.toFloat())
}
