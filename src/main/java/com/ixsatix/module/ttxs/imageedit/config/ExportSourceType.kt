/*
 * Int codes for what triggered an export; the annotation is kept only in source.
 */
package com.ixsatix.module.ttxs.imageedit.config

import kotlin.annotation.AnnotationRetention

/**
 *Description 导出触发类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ExportSourceType {
    companion object{
        const val CLICK_SAVE = 1 //点击保存按钮
        const val AUTO_SAVE = 2  //自动保存到缓存
        const val PREVIEW = 3    //预览图片，获取中间图
    }
}
