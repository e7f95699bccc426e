/*
 * Backs a list panel of layer animations loaded through the CMS base view model. It maps the
 * current element's stored show, enter or leave animation to a position in the loaded entity list,
 * writes chosen animations onto the element, and previews them on the player. Each tab's
 * config.type picks which of the three slots a call reads or writes. Every method only acts when
 * the element implements ElementCapability. Each write ends with editor.refreshElement, and slot
 * writes also rerun the rights-mark check.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.DebugConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.base.BaseVideoCMSViewModel
import kotlin.collections.n
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditAnimationContentListViewModel
internal constructor(parent: EditViewModel, private val editor: ClipEditor) :
  BaseVideoCMSViewModel(parent, "layer_animation") {
  // Encodes the selection as one Int: -1 for none, a list index, or Integer.MIN_VALUE for an
  // animation that has no matching entity. Equality and hash use only that code, so two separately
  // built EmptySelection values compare equal.
  sealed class SelectionResult private constructor(val code: Int) {
    /** 未选中 */
    class EmptySelection() : SelectionResult(-1)

    /** 选中内置 id animation */
    class IndexSelection(code: Int) : SelectionResult(code)

    /** 选中用户切换下载的 animation，无 entity id */
    class AnimationSelection() : SelectionResult(Integer.MIN_VALUE) // 表明选中动效

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SelectionResult) return false
      return code == other.code
    }

    override fun hashCode(): Int {
      return code
    }
  }

  // Read once when the view model is built, so every method works on that same element.
  private val element: ElementCoat? = parent.getCurrentElement()

  // Clears only the slot named by the tab's type (an unknown type clears none), then always clears
  // the custom animation and its id.
  fun resetTabAnimation(tab: CmsTab) {
    when (tab.config.type) {
      "show" -> applyShowAnimation(null, null)
      "enter" -> applyEnterAnimation(null, null)
      "leave" -> applyLeaveAnimation(null, null)
    }
    // 重置时，无论 type 是什么，全部清除自定义动画
    clearAnimation()
  }

  // Returns null for negative or past-the-end positions and when no list is loaded, instead of
  // throwing.
  fun getEntityAt(dataPosition: Int): CmsEntity? {
    if (dataPosition < 0 || dataPosition >= (entities?.size ?: 0)) return null
    return entities?.get(dataPosition)
  }

  // Matches by id, not by object identity, and returns the first match, or -1 when nothing matches
  // or no list is loaded.
  fun indexOfEntity(cmsEntity: CmsEntity): Int {
    entities?.let {
      it.forEachIndexed { index, item ->
        if (item.id == cmsEntity.id) {
          return index
        }
      }
    }
    return -1
  }

  val entities: List<CmsEntity>?
    get() {
      return n.f0(pageState.getDataList())
    }

  val entityCount: Int
    get() {
      // Counts one extra row when the list is non-empty: 3 entities give 4, while an empty or
      // missing list gives 0.
      return entities?.let { if (it.isEmpty()) 0 else 1 + entities!!.size } ?: 0
    }

  // Resolves which row to mark as selected for the tab's slot, using the stored id first and the
  // stored animation second.
  fun getSelectedAnimation(tab: CmsTab): SelectionResult {
    if (element !is ElementCapability) return SelectionResult.EmptySelection()
    val type = tab.config.type
    var pairAnimation =
      when (type) {
        "show" -> {
          Pair(element.getAnimationOnId(), element.animationOn)
        }
        "enter" -> {
          Pair(element.getAnimationInId(), element.animationIn)
        }
        "leave" -> {
          Pair(element.getAnimationOutId(), element.animationOut)
        }
        else -> null
      }
    // An empty slot, or an unknown tab type, falls back to the custom animation and its id.
    val needUseElementAnimation = pairAnimation?.second == null
    // apply returns the same Boolean, so the flag equals needUseElementAnimation; the block only
    // swaps in the custom pair.
    val useCustomAnimation = needUseElementAnimation.apply {
      if (this) {
        pairAnimation = Pair(element.getAnimationCustomId(), element.getAnimationCustom())
      }
    }
    // Custom animations never get an index lookup: they yield AnimationSelection when present and
    // EmptySelection otherwise. A slot animation without an id also yields AnimationSelection.
    pairAnimation?.let { animationPair ->
      animationPair.first?.let { animationId ->
        if (!useCustomAnimation) {
          val entity = entities?.find { it.id == animationId }
          // A stored id missing from the loaded list throws outside release builds; in release
          // builds it resets the tab's slot and the custom animation and reports no selection.
          if (entity == null) {
            if (!EnvironmentManager.getInstance().isRelease()) {
              throw RuntimeException(
                "[getSelectAnimation] current stored animation not match online datasource $entityCount"
              )
            }
            resetTabAnimation(tab)
            return SelectionResult.EmptySelection()
          }
          return SelectionResult.IndexSelection(entities!!.indexOf(entity))
        }
      }
      return if (animationPair.second != null) {
        SelectionResult.AnimationSelection()
      } else {
        SelectionResult.EmptySelection()
      }
    }
    return SelectionResult.EmptySelection()
  }

  // Returns the slot's id wrapped in a one-item list, or null when the element lacks the
  // capability, the type is unknown or no id is stored.
  fun getAnimationIds(tab: CmsTab): List<Long>? {
    if (element !is ElementCapability) return null
    val type = tab.config.type
    val pairAnimation =
      when (type) {
        "enter" -> {
          element.getAnimationInId()
        }
        "show" -> {
          element.getAnimationOnId()
        }
        "leave" -> {
          element.getAnimationOutId()
        }
        else -> null
      }
    return pairAnimation?.let { listOf(it) }
  }

  /** 播放器是否 ready */
  fun isPlayerReady(): Boolean {
    return editViewModel.getPlayerViewModel().getIsPlaying2()
  }

  /** 预览动画 */
  fun previewAnimation(tab: CmsTab) {
    if (element !is ElementCapability) return

    val model = editViewModel.getPlayerViewModel()
    model.pauseAt()

    val animation =
      when (tab.config.type) {
        "show" -> {
          ((element as ElementCapability).animationOn ?: (element as ElementCapability).getAnimationCustom())
        }
        "enter" -> {
          (element as ElementCapability).animationIn ?: (element as ElementCapability).getAnimationCustom()
        }
        "leave" -> {
          (element as ElementCapability).animationOut ?: (element as ElementCapability).getAnimationCustom()
        }
        else -> {
          null
        }
      }

    // seekStartTo: start + animation delay
    // seekEndTo: start + animation delay + animation duration
    val coat = element
    if (animation != null && coat != null) {
      // For element start 1000, delay 200 and duration 500, playback runs from 1200 to 1700.
      val startRatio = coat.start + animation.delay
      val endRatio = startRatio + animation.duration

      // Playback is started 400 after pausing, inside viewModelScope, so it is cancelled along
      // with the view model.
      viewModelScope.launch {
        delay(400)
        editViewModel.getPlayerViewModel().startPlayback(null, seekEndTo = endRatio, seekStartTo = startRatio)
      }
    }
  }

  /** 暂停播放器 */
  fun seekToStart(needSeakToStart: Boolean = false) {
    // With the default false, pauseAt receives null; with true, it receives the element's start.
    val startTime = if (needSeakToStart) element?.start else null
    editViewModel.getPlayerViewModel().pauseAt(startTime)
  }

  // The id is stored together with the animation so getSelectedAnimation can map it back to a list
  // index.
  fun applyAnimation(tab: CmsTab, animation: Animation?, animationId: Long) {
    when (tab.config.type) {
      "show" -> applyShowAnimation(animation, animationId)
      "enter" -> applyEnterAnimation(animation, animationId)
      "leave" -> applyLeaveAnimation(animation, animationId)
    }
  }

  private fun applyEnterAnimation(animation: Animation?, animationId: Long?) {
    if (element !is ElementCapability) return
    // Equal animations return early, which skips the refresh and the rights check.
    if ((element as ElementCapability).animationIn == animation) return
    (element as ElementCapability).updateAnimationIn(animation)
    // 写入动画 id
    (element as ElementCapability).updateAnimationInId(animationId)
    // 刷新元素
    editor.refreshElement(element)
    // 重新检查权益标记
    editViewModel.getCheckRightsViewModel().launchCheckIsShowMark()
  }

  // With the debug switch on, a non-null animation goes into the custom slot instead of the show
  // slot.
  private fun applyShowAnimation(animation: Animation?, animationId: Long?) {
    if (element !is ElementCapability) return

    // 调试开关开启时应用自定义动画
    if (DebugConfig.isCustomAnimation && animation != null) {
      // Works on a clone, so the caller's animation keeps its own timing values.
      val newAnim = animation.clone()
      newAnim.delay = DebugConfig.customAnimationDelay
      newAnim.duration = DebugConfig.customAnimationDuration
      newAnim.unitDuration = DebugConfig.customAnimationUnitDuration
      newAnim.stage = "custom"
      newAnim.displayTime = DebugConfig.customAnimationDisplayTime
      // The repeat count is duration divided by unit duration, rounded: 1000 / 300 gives 3.
      newAnim.repeatCount = (newAnim.duration.toFloat() / newAnim.unitDuration).roundToInt()
      (element as ElementCapability).updateAnimationCustom(newAnim)
      // 刷新元素
      editor.refreshElement(element)
      // 这里不再写入 id
      return
    }

    // The same early return as the enter and leave slots.
    if ((element as ElementCapability).animationOn == animation) return
    (element as ElementCapability).updateAnimationOn(animation)
    // 写入动画 id
    (element as ElementCapability).updateAnimationOnId(animationId)
    // 刷新元素
    editor.refreshElement(element)
    // 重新检查权益标记
    editViewModel.getCheckRightsViewModel().launchCheckIsShowMark()
  }

  private fun applyLeaveAnimation(animation: Animation?, animationId: Long?) {
    if (element !is ElementCapability) return
    if ((element as ElementCapability).animationOut == animation) return
    (element as ElementCapability).updateAnimationOut(animation)
    (element as ElementCapability).updateAnimationOutId(animationId)
    // 刷新元素
    editor.refreshElement(element)
    // 重新检查权益标记
    editViewModel.getCheckRightsViewModel().launchCheckIsShowMark()
  }

  // Used by reset so that no custom animation remains after any tab is reset.
  private fun clearAnimation() {
    if (element !is ElementCapability) return

    // 清除自定义动画及其 id
    (element as ElementCapability).updateAnimationCustom(null)
    (element as ElementCapability).updateAnimationCustomId(null)
    editor.refreshElement(element)
  }
}
