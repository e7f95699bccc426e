/*
 * Sizes grid columns from the screen width and gives a left offset that only grids of four or
 * fewer columns use.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.content.Context
import com.ixsatix.foundations.sdk.core.DensityUtils

/**
 * 封装化item大小计算逻辑
 */
object ColumnSizeUtils {

    @JvmStatic
    fun getColumnWidth(context: Context, columns: Int): Int {
        val screenWidth = DensityUtils.getScreenWidth(context)
        // At 1080px wide and 3x density, 4 columns give (1080+72)/5 = 230, 5 columns give 216 and
        // 6 or more give 196.
        return when {
            columns <= 4 -> (screenWidth + DensityUtils.dp2px(context, 24F)) / (columns + 1)
            columns == 5 -> screenWidth / columns
            else -> (screenWidth / 5.5F).toInt()
        }
    }

    @JvmStatic
    fun getColumnOffset(context: Context, columns: Int, columnWidth: Int): Int {
        // The offset is half a column minus 12dp, so a 230px column at 3x density gives 115-36 =
        // 79.
        return if (columns <= 4) {
            (0.5 * columnWidth - DensityUtils.dp2px(context, 12F)).toInt()
        } else 0
    }
}
