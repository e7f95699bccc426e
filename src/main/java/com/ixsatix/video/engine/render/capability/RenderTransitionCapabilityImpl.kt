/*
 * Binds a clip transition to one XTransitionInstruction on an XElement, with the mode fixed to IN
 * or OUT at construction. setTransition maps the model's option to an instruction type and
 * detaches any current instruction from the element. When the type is known, it reattaches the
 * instruction, creating it once with a fresh ID, and sets its type, mode, start and duration from
 * the transition. A null transition, or an option with no mapping, leaves the instruction
 * detached.
 */
package com.ixsatix.video.engine.render.capability

import com.ixsatix.painter.core.model.clip.Transition
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.instruction.XTransitionInstruction

class RenderTransitionCapabilityImpl(player: XPlayer, element: XElement, private val transitionMode: TransitionMode) : BaseRenderCapability(player, element), TransitionCapability {
  private val player: XPlayer =  player

  private val element: XElement = element
  override var instruction: XTransitionInstruction? = null
  var transition: Transition? = null
    private set

  enum class TransitionMode { IN, OUT }

  private fun toXMode(mode: TransitionMode): XTransitionInstruction.XTransitionMode {
    return when(mode) {
      TransitionMode.IN -> XTransitionInstruction.XTransitionMode.IN
      TransitionMode.OUT -> XTransitionInstruction.XTransitionMode.OUT
    }
  }

  /**
   * Returns null for a null option or any option not listed, which setTransition treats as having
   * no instruction.
   */
  private fun toXType(opt : Transition.Option?): XTransitionInstruction.XTransitionType? {
    return when(opt) {
      Transition.Option.FADE -> XTransitionInstruction.XTransitionType.FADE
      Transition.Option.DIFFUSION -> XTransitionInstruction.XTransitionType.DIFFUSION
      Transition.Option.MUSSELOPEN -> XTransitionInstruction.XTransitionType.MUSSEL_OPEN
      Transition.Option.MUSSELCLOSE -> XTransitionInstruction.XTransitionType.MUSSEL_CLOSE
      Transition.Option.SWEEPUP -> XTransitionInstruction.XTransitionType.SWEEP_UP
      Transition.Option.SWEEPDOWN -> XTransitionInstruction.XTransitionType.SWEEP_DOWN
      Transition.Option.SWEEPLEFT -> XTransitionInstruction.XTransitionType.SWEEP_LEFT
      Transition.Option.SWEEPRIGHT -> XTransitionInstruction.XTransitionType.SWEEP_RIGHT
      Transition.Option.ZOOMIN -> XTransitionInstruction.XTransitionType.ZOOM_IN
      Transition.Option.ZOOMOUT -> XTransitionInstruction.XTransitionType.ZOOM_OUT
      Transition.Option.COLORWHITE -> XTransitionInstruction.XTransitionType.COLOR_WHITE
      Transition.Option.COLORBLACK -> XTransitionInstruction.XTransitionType.COLOR_BLACK
      else -> null
    }
  }

  override fun setTransition(transition: Transition?) {
    // An equal transition only refreshes start and duration from its delay and duration, without
    // touching the instruction or its type.
    if (this.transition == transition) {
      transition?.let {
        setStart(transition.delay)
        setDuration(transition.duration)
      }
      return
    }

    val xType = transition?.option?.let {
      toXType(it)
    }

    // The instruction is detached on every change so a stale type never stays on the element, but
    // the instruction object itself is kept for reuse.
    this.element.removeInstruction(instruction);
    xType?.let {
      if (instruction == null) instruction = XTransitionInstruction(InstructionIdGenerator.nextId())
      instruction?.let {
        this.element.addInstruction(it)
        it.fromType(xType)
        it.setTransitionMode(toXMode(this.transitionMode))
        // transition is non-null here because xType can only be non-null when transition is.
        this.setStart(transition!!.delay)
        this.setDuration(transition.duration)
      }
    }
    // The transition is stored even when its option is unmapped, so a repeat call with an equal
    // value takes the early path.
    this.transition = transition
  }
}
