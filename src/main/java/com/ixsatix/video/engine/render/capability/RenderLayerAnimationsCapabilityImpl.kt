/*
 * Keeps one animation render per distinct animation on an XElement, grouped by stage, and
 * reconciles that set against each incoming animation list. updateAnimations hashes every
 * animation into an integer ID and compares these IDs with the ones already held. It then removes,
 * updates and adds renders in that order. Finally it logs the result and checks that no stage
 * holds more than one render. The stage map is the state every method walks, and hashAnimation
 * reuses one StringBuilder for every call.
 */
package com.ixsatix.video.engine.render.capability

import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XElement
import java.util.concurrent.ConcurrentHashMap

class RenderLayerAnimationsCapabilityImpl(private var player: XPlayer,
                                          private val element: XElement) : RenderCapability, ReleasableCapability {
  companion object {
    const val TAG = "RenderLayerAnimationsCapabilityImpl"
  }

  /**
   * Maps a stage name to the list of (animation ID, render) pairs for that stage, and is created
   * on first access.
   */
  val layerAnimationRenders: ConcurrentHashMap<String, MutableList<Pair<Int, AnimationRender>>> by lazy { ConcurrentHashMap<String, MutableList<Pair<Int, AnimationRender>>>() }

  /**
   * The logged count is created plus updated IDs; for example, 2 created, 3 updated
   * and 1 deleted logs 5. A stage holding more than one render is logged as an error and throws
   * only in debug builds.
   */
  private fun checkAndDump(createSet: Set<Int>,
                           updateSet: Set<Int>,
                           deleteSet: Set<Int>) {
    Logger.info(TAG, "[checkAndDump] render animation count : ${createSet.size + updateSet.size} for XElement:${element.getID()}")
    layerAnimationRenders.entries.forEach { entry ->
      if (entry.value.size > 1) {
        Logger.error(TAG, "[checkAndDump] basically it is very dangerous to hav 2 diff animations in 1 single stage --> ${entry.key}")
        entry.value.forEach {
          Logger.error(TAG, "[checkAndDump] ERROR animation render ------> [${entry.key}] - [${it.first}] for XElement:${element.getID()}")
        }
        if (EnvironmentManager.getInstance().isDebug()) {
          throw RuntimeException("U can`t have 2 animations with same STAGE :${entry.key} for XElement:${element.getID()}")
        }
      }
      entry.value.forEach {
        Logger.debug(TAG,
            "[checkAndDump] animation render ------> [${entry.key}] - [${it.first}] for XElement:${element.getID()} animDelay:${it.second.animation?.delay} animDuration:${it.second.animation?.duration} animUnitDuration:${it.second.animation?.unitDuration} repeatCnt:${it.second.animation?.repeatCount} displayTime:${it.second.animation?.displayTime}"
        )
      }
    }
  }

  private val strBuilder: StringBuilder by lazy { StringBuilder() }
  /**
   * The ID is the String hashCode of the stage, each effect key and every keyframe value's
   * toString. Delay, duration, repeat count and display time do not feed it, so changing only
   * those keeps the same ID and takes the update path.
   */
  private fun hashAnimation(animation: Animation): Int {
    // Clearing the shared buffer first keeps text from the previous hash out of this one.
    strBuilder.clear()
    strBuilder.append("${animation.stage}-")
    animation.effects.forEach { effect ->
      strBuilder.append("${effect.key}->")
      effect.keyframes.forEach { map ->
        map.values.forEach {
          strBuilder.append("${it.toString()}|")
        }
      }
    }
    val str = strBuilder.toString()
    return str.hashCode()
  }

  /**
   * Each animation whose ID is in createSet gets a new render with the animation attached. The
   * render is appended to its stage's list, which is created when the stage is new. Two equal
   * animations in the list each get their own render.
   */
  private fun addAnimationRenders(createSet: Set<Int>, list: List<Animation>?) {
    list?.forEach { animation ->
      val animationID = hashAnimation(animation)
      if (createSet.contains(animationID)) {
        Logger.error(TAG, "[updateAnimationRenders] ADD animation render for animation id:${animationID} for XElement:${element.getID()}")
        val animationRender = AnimationRenderImpl(player, element)
        val pair = Pair(animationID, animationRender)
        if (!layerAnimationRenders.containsKey(animation.stage)) {
          layerAnimationRenders.put(animation.stage, ArrayList<Pair<Int, AnimationRender>>())
        }
        pair.second.animation = animation

        layerAnimationRenders[animation.stage]!!.add(pair)
      }
    }
  }

  /**
   * Matches are collected first and removed afterwards, so the stage list is not changed while it
   * is being iterated. Each removed render has its animation cleared, and emptied stage lists stay
   * in the map.
   */
  private fun removeAnimationRenders(deleteSet: Set<Int>) {
    layerAnimationRenders.entries.forEach { entry ->
      val toRemove = mutableListOf<Pair<Int, AnimationRender>>()
      entry.value.forEach {
        if (deleteSet.contains(it.first)) {
          toRemove.add(it)
        }
      }
      toRemove.forEach {
        Logger.error(TAG, "[updateAnimationRenders] DELETE animation render id : ${it.first} for XElement:${element.getID()}")
        it.second.animation = null
      }
      layerAnimationRenders[entry.key]!!.removeAll(toRemove)
    }
  }

  private fun updateExistingRenders(updateSet: Set<Int>, list: List<Animation>?) {
    list?.let {
      layerAnimationRenders.entries.forEach { entry ->
        val toUpate = mutableListOf<Pair<Int, AnimationRender>>()
        entry.value.forEach {
          if (updateSet.contains(it.first)) {
            toUpate.add(it)
          }
        }
        toUpate.forEach {
          Logger.error(TAG, "[updateAnimationRenders] UPDATE animation render id : ${it.first} for XElement:${element.getID()}")
          // The matching animation is found by rehashing each list entry, and the first match
          // wins.
          val currentAnimation = list.find { animation -> it.first == hashAnimation(animation) }
          it.second.animation = currentAnimation
        }
      }
    }
  }

  /**
   * Each render's start is set from its own animation's delay, or 0 when it has no animation.
   */
  fun applyDelays(delay: Long) {
    layerAnimationRenders.entries.forEach { entry ->
      entry.value.forEach {
        it.second.setStart(it.second.animation?.delay ?: 0)
      }
    }
  }

  /**
   * Only renders that also implement ReleasableCapability are released, and the map keeps its
   * entries.
   */
  override fun release() {
    layerAnimationRenders.entries.forEach { entry ->
      entry.value.forEach {
        if (it.second is ReleasableCapability) {
          (it.second as ReleasableCapability).release()
        }
      }
    }

  }

  /**
   * 根据传入的Animation列表新增、更新、删除对应的动画渲染
   */
  override fun updateAnimations(list: List<Animation>?) {
    Logger.debug(TAG, "updateAnimationRenders in thread : ${Thread.currentThread().name}")
    val actualSet = mutableSetOf<Int>()
    list?.let {
      it.forEach { animation ->
        actualSet.add(hashAnimation(animation))
      }
    }
    val currentSet = mutableSetOf<Int>()
    layerAnimationRenders.entries.forEach { entry ->
      entry.value.forEach {
        currentSet.add(it.first)
      }
    }
    // For example, held IDs {1,2,3} and incoming {2,3,4} give create {4}, update {2,3} and delete
    // {1}.
    val createSet = actualSet - currentSet
    val updateSet = actualSet intersect currentSet
    val deleteSet = currentSet - actualSet
    Logger.debug(TAG, "createCnt:${createSet.size} updateCnt:${updateSet.size} deleteCnt:${deleteSet.size}")
    // Deleting first means the update pass walks only surviving renders, and adding last keeps new
    // renders out of the update pass.
    removeAnimationRenders(deleteSet)
    updateExistingRenders(updateSet, list)
    addAnimationRenders(createSet, list)
    checkAndDump(createSet, updateSet, deleteSet)
  }
}
