/*
 * Sends editor analytics events to VideoClipAnalytics, reading the main track and the current
 * element from the parent EditViewModel. Each method is independent and reports one event per
 * call.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.video.clip.edit.base.extension
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

/**
 * 编辑视频事件埋点上报器
 * 负责编辑页面中各种埋点事件的上报
 */
class EditEventReporter(private val parent: EditViewModel) {

    companion object

    /**
     * 上报视频素材来源ID
     * 上传统计 (sourceId集合, 总数)
     */
    fun reportSourceIds() {
        // Items whose source extension is empty are dropped, but the count sent alongside is the
        // full item count; for example, three items with one empty extension send two ids and a
        // total of 3.
        val sourceIds = parent.mainTrack.items
            .mapNotNull { it.source.extension().ifEmpty { null } }
        VideoClipAnalytics.trackUploadAction(sourceIds, parent.mainTrack.items.size)
    }

    /**
     * 上报编辑器进入步骤埋点
     * @param editId 编辑 id
     * @param step 步骤
     */
    fun reportEditStep(editId: String, step: Int) {
        // 根据步骤转换为上报值
        val stepName = when (step) {
            1 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            6 -> ""
            7 -> ""
            8 -> ""
            9 -> ""
            10 -> ""
            11 -> ""
            12 -> ""
            13 -> ""
            14 -> ""
            16 -> ""
            17 -> ""
            else -> ""
        }
        VideoClipAnalytics.trackEditorInit(editId, stepName)
    }

    /**
     * 上报素材添加埋点
     * @param materialType 素材类型
     * @param entity 素材元素
     * @param tab 分类信息
     */
    fun reportMaterialSelection(materialType: String, entity: CmsEntity?, tab: CmsTab?) {
        // Nothing is reported unless both the entity and its tab are present.
        if (entity == null || tab == null) {
            return
        }
        val itemType = when (materialType) {
            "", "" -> {
                // For the listed material types, the item type depends on whether the currently
                // selected element is a MainVideo.
                if (parent.currentElement is MainVideo) "" else ""
            }
            else -> ""
        }
        VideoClipAnalytics.trackEditedMaterialAdded(itemType, materialType,
                entity.id, materialType, tab.id, tab.name)
    }
}
