package com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean

import com.ixsatix.painter.core.model.PainterInfo
import java.io.Serializable

/**
 * @Desc 模板预览的一条数据
 */

data class TemplatePreviewBean(
        val painterInfo: PainterInfo,
        var localPath: String?,
        val showGlobalWatermark: Boolean = false,
        val workId: Long = 0L,
        val templateId: Long = 0L,
        val exportTaskId: String,

        //在 viewpager 中的位置
        val posInViewPager: Int) : Serializable
