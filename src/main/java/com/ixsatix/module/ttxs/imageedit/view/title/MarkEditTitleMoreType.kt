/*
 * Defines a source-only IntDef annotation whose companion constants, 1 to 4, are the only accepted
 * values for choosing which "more" options set a title bar shows.
 */
package com.ixsatix.module.ttxs.imageedit.view.title

import androidx.annotation.IntDef

@IntDef(
    MarkEditTitleMoreType.COMMON_TEMPLATE,
    MarkEditTitleMoreType.ANIMATED_OR_VIDEO_TEMPLATE,
    MarkEditTitleMoreType.CROP_GRID_TEMPLATE,
    MarkEditTitleMoreType.SINGLE_COMMON_TEMPLATE
)
@Retention(AnnotationRetention.SOURCE)
annotation class MarkEditTitleMoreType {
    companion object {
        /** 普通模式的更多图层 */
        const val COMMON_TEMPLATE = 1
        /** 动画或视频模板的更多图层 */
        const val ANIMATED_OR_VIDEO_TEMPLATE = 2
        /** 裁剪模式的显示更多功能 */
        const val CROP_GRID_TEMPLATE = 3
        /** 单图模式的显示更多功能 */
        const val SINGLE_COMMON_TEMPLATE = 4
    }
}
