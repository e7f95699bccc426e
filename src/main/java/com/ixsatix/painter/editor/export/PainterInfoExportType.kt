/*
 * String constants naming the export kinds; the manager uses the image exporter only for
 * STATIC_IMAGE and the video exporter for any other value.
 */
package com.ixsatix.painter.editor.export

import kotlin.annotation.AnnotationRetention

/**
 * @description 导出类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PainterInfoExportType {
    companion object {
        const val STATIC_IMAGE = "image"
        const val GIF = "gif"
        const val VIDEO = "video"
    }
}
