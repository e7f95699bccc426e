/*
 * Manages the regular subtitle track, whose items take their titles from the first text of their
 * attached element on every render or refresh. copyAttachedElement turns an automatic subtitle's
 * element into a new item. It clones the element, gives it a fresh identify, optionally shifts it,
 * and creates it over the given time range from the source bitmap. hasAutoSubtitle and
 * removeAutoSubtitles act only on items whose auto flag is set, and SubtitleAutoTrack calls them.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.graphics.Bitmap
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

class SubtitleTrack(parent: EditViewModel, items: List<Subtitle>) :
    GraphicTrackViewModel<Subtitle>(
        parent,
        items
    ) {

    /**
     * Gives the same text result as in SubtitleAutoTrack: an empty string for null, other types or
     * missing text.
     */
    private fun getElementText(element: BaseElement?): String {
        return when (element) {
            is TextStickGroupElementModel -> {
                TextElementUtils.getFirstTextElement(element)?.text
                    ?: return ""
            }
            is TextElementModel -> {
                element.text ?: return ""
            }
            else -> ""
        }
    }

    override fun renderGraphic(
        item: Subtitle,
        element: BaseElement,
        source: Bitmap
    ) {
        item.title = getElementText(element)
        super.renderGraphic(item, element, source)
    }

    override fun refreshElementTitle(item: Subtitle, title: String?) {
        item.title = getElementText(item.attachElement)
        super.refreshElementTitle(item, title)
    }

    /**
     * 把字幕关联的元素 copy 一份添加到轨道中
     * @param item 字幕
     * @param offset 元素在轨道上的开始时间
     * @param duration 元素在轨道上的播放时间
     * @param updateLeftTop 是否更新一下元素的位置
     */
    fun copyAttachedElement(
        item: SubtitleAuto,
        offset: Long = item.start,
        duration: Long = item.duration,
        updateLeftTop: Boolean = true
    ) {
        item.attachElement?.clone()?.apply {
            identify = BaseElement.getNextIdentify()
            if (updateLeftTop) {
                // The 25 dp shift is divided by the painter scale, so at scale 2 a shift of 50
                // pixels adds 25 units to both left and top.
                val x = 25.dpToPixels()
                val painterInfo = this@SubtitleTrack.editViewModel.playerHelper.painterInfo
                val left = x / painterInfo.scale
                setLeftTop(this.left + left, this.top + left)
            }
            // Nothing is created when the subtitle has no source bitmap.
            item.source?.let {
                create(this, it, offset, duration)
            }
        }
    }

    fun hasAutoSubtitle(): Boolean = items.any { it.auto }

    fun removeAutoSubtitles() {
        // Filtering first builds a separate list, so removal does not alter the list being
        // iterated.
        items.filter {
            it.auto
        }.forEach {
            remove(it)
        }
    }

}
