/*
 * Manages the elements on a filter-track model by getting coats from the clip editor, preparing
 * them and storing them in the track. Each changing method keeps the same order: get a coat from
 * the editor, call prepare, add or update it in model, then raise a track refresh. Most also ask
 * the parent to refresh clip time info, and some select the element in the graphic editor. The
 * update and replace paths first look up the existing coat and return quietly when it is missing
 * or not an EffectCoat.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.track.FilterTrackCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.util.UUID

/**
 * 负责编辑文本轨道ViewModel
 */
class EditTextTrackViewModel(
    parent: EditViewModel,
    model: FilterTrackCoat,
    editor: ClipEditor,
    graphicEditor: PainterEditor
) : BaseTrackViewModel<FilterTrackCoat>(parent, model, editor, graphicEditor) {

    /**
     * 根据已有coat在当前时间处复制出新元素并加入轨道
     */
    suspend fun addTrackElement(addSound: AudioCoat) {
        val effectAdd = editor.v(addSound, parent.currentTimeComputed)
        // prepare runs before the coat enters the model, so the model receives it already
        // prepared.
        effectAdd.prepare()
        model.addNewElement(effectAdd)
        eventTrackRefresh()
        parent.refreshClipTimeInfo(effectAdd)
    }

    /**
     * 复制元素并加入轨道，同时选中新元素
     */
    suspend fun insertElement(insertSound: EffectCoat) {
        val effectAdd = editor.w(insertSound)
        effectAdd.prepare()
        model.addNewElement(effectAdd)
        // Selects the new coat's element in the graphic editor, which addTrackElement does not do.
        graphicEditor.addSelectElement(effectAdd.element)
        eventTrackRefresh()
        parent.refreshClipTimeInfo(effectAdd)
    }

    /**
     * 新增元素。这里coat要给到默认的时长
     */
    suspend fun addElement(
        element: BaseElement,
        startTime: Long,
        duration: Long = 2000,
        canDrag: Boolean = true,
        isSelected: Boolean = true
    ): EffectCoat {
        // duration defaults to 2000 and is passed along with canDrag and the parent's computed
        // current time; unlike the other add paths, no clip-time refresh follows.
        val effectAdd = editor.x(
            element,
            startTime,
            duration,
            canDrag,
            parent.currentTimeComputed
        )
        effectAdd.prepare()
        model.addNewElement(effectAdd)
        // With isSelected false the graphic editor's selection is left unchanged.
        if (isSelected) {
            graphicEditor.addSelectElement(element)
        }
        eventTrackRefresh()
        return effectAdd
    }

    /**
     * 在当前帧处新增元素
     */
    suspend fun addNewElement(element: BaseElement, canDrag: Boolean, isSelected: Boolean) =
        addElement(
            element.apply { uuid = UUID.randomUUID().toString() },
            parent.timeline.headFrame,
            canDrag = canDrag,
            isSelected = isSelected
        )

    /**
     * 在当前帧处分割元素，分割失败时返回false
     */
    suspend fun removeElement(element: EffectCoat): Boolean {
        // A null result returns false before any model change, so the track stays as it was.
        val effectAdd = editor.z(element, parent.timeline.headFrame) ?: return false
        // The passed coat is written back to the model before the returned coat is added, so both
        // end up on the track.
        model.updateElement(element)
        effectAdd.prepare()
        model.addNewElement(effectAdd)
        graphicEditor.addSelectElement(effectAdd.element)
        eventTrackRefresh()
        parent.refreshClipTimeInfo(effectAdd)
        return true
    }


    suspend fun replaceElement(oldElement: BaseElement, newElement: BaseElement, refreshFrame: Boolean) {
        // Returns quietly if oldElement has no coat, or if its coat is not an EffectCoat.
        val baseCoat = getCoatByElement(oldElement) ?: return
        val effectCoat = baseCoat as? EffectCoat ?: return
        val replaceEffect = editor.B(effectCoat, newElement)
        if (replaceEffect is EffectCoat) {
            (replaceEffect as SuspendableElement).prepare()
        }
        model.updateElement(replaceEffect)
        eventTrackRefresh()
        // With refreshFrame false the parent's clip-time refresh is skipped, but the track refresh
        // above still runs.
        if (refreshFrame) {
            parent.refreshClipTimeInfo(replaceEffect)
        }
    }

    /**
     * @param elementNew 准备覆盖上去的元素
     * 更新目标元素内容
     */
    suspend fun updateElement(elementNew: BaseElement, refreshChannelFrame: Boolean = true) {
        // The coat is looked up with elementNew itself, so elementNew must already map to a coat
        // on the track, or nothing changes.
        val baseCoat = getCoatByElement(elementNew) ?: return
        val effectNew = baseCoat as? EffectCoat ?: return
        val effectModify: EffectCoat = editor.C(effectNew, elementNew)
        effectModify.prepare()
        model.updateElement(effectModify)
        eventTrackRefresh()
        if (refreshChannelFrame) {
            parent.refreshClipTimeInfo(effectModify)
        }
    }

}
