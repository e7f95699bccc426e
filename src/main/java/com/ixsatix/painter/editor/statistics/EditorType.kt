/*
 * String names for the kinds of editor board, used in statistics. The annotation is kept only in
 * source, so callers pass plain strings.
 */
package com.ixsatix.painter.editor.statistics

/**
 * 定义画板的类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class EditorType() {
    companion object {
        const val VIDEO_CLIP = "video_clip"

        const val COLLAGE = "collage"

        const val IMAGE_TEMPLATE = "image_template"

        const val VIDEO_TEMPLATE = "video_template"

        const val IMAGE_MARK = "image_mark"

        const val UNKNOWN = "unknown"
    }
}
