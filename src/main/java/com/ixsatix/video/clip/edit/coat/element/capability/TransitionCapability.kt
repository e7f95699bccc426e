/*
 * A main-track clip's transitions: transitionIn is shared with the clip before it, transitionOut
 * with the clip after it (MainTrackCoat keeps the two in step).
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.painter.core.model.clip.Transition

interface TransitionCapability {

    val transitionIn: Transition?

    val transitionOut: Transition?

    fun updateTransitionIn(transition: Transition?)

    fun updateTransitionOut(transition: Transition?)
}
