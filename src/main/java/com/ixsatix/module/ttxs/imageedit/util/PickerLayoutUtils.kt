/*
 * Derives color picker grid metrics and the default text size from the screen width, the pad check
 * and the app resources. resources and strokeWidth are read lazily from the application on first
 * use, so the application must exist by then.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.app.Activity
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 拾色器 & 默认文字大小相关的布局计算逻辑。
 */
object PickerLayoutUtils {

    private val resources by lazy { IxsatixApplication.getApplication().resources }
    private val strokeWidth by lazy { resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_selected_stroke_width) }

    @JvmStatic
    fun getColumnCount(activity: Activity?): Int {
        val padDevice = TabletChecker.isPadDevice(activity)
        if (padDevice) {
            return 7
        }
        val screenWidth = DensityUtils.getScreenWidth(activity)
        // Pads always get 7 columns, and so do widths under 412dp. From 412dp, 575dp, 768dp and
        // 992dp upward the count becomes 9, 11, 13 and 15.
        return when {
            screenWidth >= DensityUtils.dp2px(activity, 412F) -> if (screenWidth < DensityUtils.dp2px(activity, 575F)) {
                9
            } else if (screenWidth < DensityUtils.dp2px(activity, 768F)) {
                11
            } else if (screenWidth < DensityUtils.dp2px(activity, 992F)) {
                13
            } else {
                15
            }
            else -> 7
        }
    }

    @JvmStatic
    fun calcItemWidth(activity: Activity?, width: Float): Float {
        val column = getColumnCount(activity)
        // Removes the selected stroke on both sides and the gaps between columns, then splits the
        // rest evenly: width 1000, stroke 4, 9 columns and a gap of 10 give (1000-8-80)/9 ≈ 101.3.
        return (width - strokeWidth * 2 - (column - 1) * getHorizontalSpace(activity)) / column
    }

    @JvmStatic
    fun getHorizontalSpace(activity: Activity?): Int =
            resources.getDimensionPixelSize(
                    if (TabletChecker.isPadDevice(activity)) {
                        R.dimen.image_mark_color_picker_item_horizontal_space_pad
                    } else {
                        R.dimen.image_mark_color_picker_item_horizontal_space
                    }
            )

    @JvmStatic
    fun getDefaultTextSize(activity: Activity?): Float {
        val defaultText = resources.getString(R.string.photo_edit_text_default_resource)
        // matches needs the whole string to be ASCII letters. A default text with spaces or other
        // characters takes the else branch, where pads get 8dp instead of 10dp.
        return if (Regex("[a-zA-Z]+").matches(defaultText)) {
            DensityUtils.dp2px(IxsatixApplication.getContext(), 10F).toFloat()
        } else {
            DensityUtils.dp2px(IxsatixApplication.getContext(), if (TabletChecker.isPadDevice(activity)) 8F else 10F).toFloat()
        }
    }
}
