/*
 * Integer codes for each mark tab kind, from NONE at -1 up to 16. These are the type values that
 * tab layouts pass to click listeners. With SOURCE retention, the annotation exists only at
 * compile time.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

@Retention(AnnotationRetention.SOURCE)
annotation class MarkTabType {
    companion object {
        const val NONE = -1
        const val COMMON_STYLE = 0
        const val COMMON_REPLACE = 1
        const val COMMON_COLOR = 2
        const val ARROW_SHAPE = 3
        const val IMAGE_CROP = 4
        const val IMAGE_MATTING = 5
        const val IMAGE_ERASURE = 6
        const val VIDEO_VOICE = 7
        const val VIDEO_SILENCE = 8
        const val TEXT_TEMPLATE = 9
        const val COMMON_CONTENT = 10
        const val TEXT_FORMAT = 11
        const val MOSAIC_BRUSH = 12
        const val MOSAIC_RECT = 13
        const val MOSAIC_CIRCLE = 14
        const val WATERMARK_TILE = 15
        const val WATERMARK_CLEAR_BG = 16
    }
}
