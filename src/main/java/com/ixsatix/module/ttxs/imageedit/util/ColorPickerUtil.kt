/*
 * Computes layout sizes for the color picker grid and the default text inset. Pixel dimensions are
 * read once through lazily cached application resources. The number of columns is chosen by
 * comparing the screen width with fixed dp thresholds, and the item width is derived from those
 * columns.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.app.Activity
import android.content.res.Resources
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R

object ColorPickerUtil {

    /**
     * Reads the resources from the application rather than from the passed activity, so the value
     * does not depend on any single screen.
     */
    private val resourcesLazy = lazy {
        IxsatixApplication.getApplication().resources
    }

    private val selectedStrokeWidthLazy = lazy {
        resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_selected_stroke_width)
    }

    @JvmStatic
    fun calculateItemWidth(activity: Activity?, totalWidth: Float): Float {
        val viewCount = getColumnCount(activity)
        // The selected stroke is taken off both outer edges and a gap is placed between each pair
        // of columns. For example, with width 360, stroke 2, gap 8 and 7 columns, (360 - 4 - 48) /
        // 7 = 44.
        return (totalWidth - (selectedStrokeWidth * 2) - (viewCount - 1) * getItemHorizontalSpace(activity)) / viewCount
    }

    @JvmStatic
    fun getColumnCount(activity: Activity?): Int {
        val screenWidth = DensityUtils.getScreenWidth(activity)
        // Each threshold is converted from dp to pixels for the given activity. A screen narrower
        // than 412dp gets 7 columns, and each wider band adds two columns, up to 15 at 992dp and
        // above.
        if (screenWidth < DensityUtils.dp2px(activity, 412f)) {
            return 7
        } else if (screenWidth < DensityUtils.dp2px(activity, 575f)) {
            return 9
        } else if (screenWidth < DensityUtils.dp2px(activity, 768f)) {
            return 11
        } else if (screenWidth < DensityUtils.dp2px(activity, 992f)) {
            return 13
        }
        return 15
    }

    /**
     * 文本的默认内边距
     * 如果是英文则默认内边距为10dp,中文默认内边距为10dp
     */
    @JvmStatic
    fun getDefaultTextInset(activity: Activity?): Float {
        val defaultText = resources.getString(R.string.photo_edit_text_default_resource)
        // The default text counts as English only when it consists entirely of ASCII letters.
        val isEnglish = defaultText.matches(Regex("[a-zA-Z]+"))
        // Both branches convert 10dp to pixels, so the result is the same whichever language is
        // detected.
        return if (isEnglish) {
            DensityUtils.dp2px(IxsatixApplication.getContext(), 10f).toFloat()
        } else {
            DensityUtils.dp2px(IxsatixApplication.getContext(), 10f).toFloat()
        }
    }

    @JvmStatic
    fun getItemHorizontalSpace(activity: Activity?): Int {
        return resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_item_horizontal_space)
    }

    private val selectedStrokeWidth: Int
        get() = selectedStrokeWidthLazy.value

    private val resources: Resources
        get() = resourcesLazy.value
}
