/*
 * Groups the integer codes for where an export was started: manual save, automatic draft save,
 * preview, grid crop or cover setting. With source retention the annotation is not kept at
 * runtime.
 */
package com.ixsatix.painter.editor.export

import kotlin.annotation.AnnotationRetention

/**
 * 导出来源
 **/
@Retention(AnnotationRetention.SOURCE)
annotation class ExportSourceType {
    companion object {
        /**
         * 点击保存
         */
        const val CLICK_SAVE = 1
        /**
         * 自动存草稿
         */
        const val AUTO_SAVE = 2
        /**
         * 点击预览
         */
        const val CLICK_PREVIEW = 3
        /**
         * 裁剪宫格
         */
        const val CROP_GRIDS = 4
        /**
         * 封面设置
         */
        const val COVER_SETTING = 5
    }

}
