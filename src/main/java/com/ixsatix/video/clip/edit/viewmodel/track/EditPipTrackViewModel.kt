/*
 * Edits a picture-in-picture track by changing the track coat or an element first, then telling
 * the editor (add, update, remove or a specific on*Changed callback), then calling notifyChanged.
 * New elements are also reported to the parent through onElementAdded. Creating and splitting use
 * the parent timeline's current time as the position. Copied or split images that are still
 * pending are prepared before the editor receives them.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.painter.editor.model.clip.VoxType
import com.ixsatix.video.clip.edit.coat.range.ActionState
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.image.StaticImageElement
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.coat.track.PipTrackCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.util.UUID
import kotlin.math.roundToLong

/**
 * PIP轨道ViewModel
 */
class EditPipTrackViewModel(
  parent: EditViewModel,
  model: PipTrackCoat,
  editor: ClipEditor
) : EditTrackViewModel<PipTrackCoat>(parent, model, editor) {
  fun addElement(
    item: ElementCoat,
    startTime: Long,
    endTime: Long,
    keepRange: Boolean = false,
    range: Pair<TimeRangeDirection, Long>? = null
  ) {
    // The range is written through the track coat before editor.update, so the editor sees the new
    // times.
    coat.updateRange(
      coat = item,
      startTime = startTime,
      endTime = endTime,
      keepRange = keepRange,
      pair = range
    )
    editor.update(item)
    notifyChanged()
  }

  suspend fun copyElement(item: ElementCoat) {
    val copy = coat.copyElement(item)
    if (copy is ImageCoat && copy.isPending()) {
      copy.prepare()
    }
    editor.add(copy)

    notifyChanged()
    parent.onElementAdded(copy)
  }

  suspend fun createElement(path: String) {
    val element = coat.addPipElement(path, parent.timeline().currentTime(), parent.businessMode())

    editor.add(element)

    notifyChanged()
    parent.onElementAdded(element)
  }

  /**
   * 恢复element到Model
   *
   * @param coat
   */
  fun showElement(coat: ElementCoat) {
    editor.add(coat)

    notifyChanged()
  }

  /**
   * 获取创建的PIP元素
   *
   * @param path 元素路径
   * @return 元素信息
   */
  suspend fun fetchElement(path: String): ElementCoat {
    // Builds the element at the playhead like createElement, but neither adds it to the editor nor
    // notifies; showElement can add it later.
    return coat.addPipElement(path, parent.timeline().currentTime(), parent.businessMode())
  }

  suspend fun splitElement(item: ElementCoat): Boolean {
    // A null split result returns false with no editor change; otherwise the right part is added
    // and the original item is updated.
    val splitRight = coat.splitElement(item, parent.timeline().currentTime()) ?: return false

    if (splitRight is ImageCoat && splitRight.isPending()) {
      splitRight.prepare()
    }

    editor.add(splitRight)
    editor.update(item)

    notifyChanged()
    parent.onElementAdded(splitRight)
    return true
  }

  fun replaceElement(old: ElementCoat, new: ElementCoat) {
    coat.replace(old, new)
    // The replacement is added before the old element is removed.
    editor.add(new)
    editor.remove(old)

    notifyChanged()
  }

  fun duplicateElement(item: ImageElement): ImageElement {
    val copy = item.copyWithId(UUID.randomUUID().toString()).also {
      // The copy's enabled flag is the inverse of the source's.
      it.enabled = !it.isEnabled()
      // selfStart 以素材末尾为基准镜像
      it.selfStart = it.selfDuration - it.selfStart - it.duration
    }
    replaceElement(item, copy)
    return copy
  }

  fun setElementMute(item: ImageElement, mute: Boolean) {
    item.mute = mute
    editor.onMuteChanged(item)

    notifyChanged()
  }

  /**
   * 设置元素的速度
   *
   * @param element
   * @param speed
   * @param keepRange 是否保持时间轴不变
   */
  fun setElementSpeed(
    element: ImageElement,
    speed: Float,
    keepRange: Boolean
  ) {
    // The duration from before the speed change is kept and later passed to setDurationOverride
    // and adjustDirection.
    val oldDuration = element.duration

    element.setSpeed(speed)
    coat.refreshElement(element)
    editor.onSpeedChanged(element)
    editor.onDurationChanged(element)
    // The parent timeline is refreshed only when keepRange is true.
    if (keepRange) {
      parent.refreshTimeline()
    }
    element?.setDurationOverride(oldDuration)
    (element as? DirectionAdjustable)?.adjustDirection(oldDuration)
    editor.onRangeChanged(element)
    editor.onLayoutChanged(element)
    notifyChanged()
  }

  fun setElementVolume(item: ImageElement, value: Float) {
    item.volume = value
    // A volume of exactly 0 mutes the item; any other value unmutes it.
    item.mute = item.volume == 0f
    editor.onVolumeChanged(item)

    notifyChanged()
  }

  fun setElementVoxType(item: ImageElement, voxType: VoxType) {
    item.changeVoxType(voxType)
    editor.onVoxTypeChanged(item)

    notifyChanged()
  }

  /**
   * 根据 ActionState计算处理后的range(start,offset)信息
   * 要求操作前后range的长度(length)保持不变
   */
  fun calculateRange(
    element: ElementCoat,
    currentRange: ActionState,
    dstRange: ActionState,
    maxEnd: Long
  ): Pair<Long, Long> {
    // Both states must have equal length, otherwise a RuntimeException is thrown.
    if (currentRange.length != dstRange.length) {
      throw RuntimeException("rangeLength for same element should remain UNCHANGED")
    }
    // start 的变化按 length 比例换算
    val start =
      ((dstRange.start - currentRange.start) * dstRange.length).roundToLong()
    var offset = dstRange.offset - currentRange.offset
    // offset 不能使元素末尾超出 maxEnd
    val endPoint = element.end + offset
    // Example: end 9000, offset 2000, maxEnd 10000 gives endPoint 11000, so offset is cut by 1000
    // to 1000.
    if (endPoint > maxEnd) {
      val fixOffset = endPoint - maxEnd
      offset -= fixOffset
    }

    // ImageElement keeps the computed start. StaticImageElement always gets start 0. Any other
    // type throws.
    return when (element) {
      is ImageElement -> Pair(start, offset)
      is StaticImageElement -> Pair(0L, offset)
      else ->
        throw RuntimeException("Element Type Not Support! Your element type:${element.javaClass.name}")
    }
  }
}
