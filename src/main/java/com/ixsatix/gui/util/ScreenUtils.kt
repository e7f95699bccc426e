package com.ixsatix.gui.util

import android.content.Context
import android.util.TypedValue

/**
 * Pixel sizes for the GUI popups: dp conversion and the status bar height.
 */
object ScreenUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    /**
     * The height the system declares for the status bar, or 0 when it declares none.
     */
    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
