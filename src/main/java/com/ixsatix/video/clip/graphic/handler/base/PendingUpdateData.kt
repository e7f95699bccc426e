/*
 * Pairs an element with the action types queued for it; the list is created on first access.
 */
package com.ixsatix.video.clip.graphic.handler.base

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.action.Action

class PendingUpdateData(val element:BaseElement){
    val actionLst : MutableList<Action.ActionType> by lazy { mutableListOf() }
}
