/*
 * Builds child GUIViews for a container element through GUIFactory, dropping unsupported child
 * types, and childless elements share one empty list.
 */
package com.ixsatix.gui.protocol.core

import android.content.Context
import android.view.ViewGroup
import com.ixsatix.gui.protocol.factory.GUIFactory

private val EMPTY_VIEW_CHILDS: ArrayList<GUIView> = ArrayList()
abstract class GUIViewGroup(
    context: Context,
    element: GUIElement,
    container: GUIElementContainer
) : GUIView(context, element, container) {

    var childs: List<GUIView> = EMPTY_VIEW_CHILDS
    init {
        if (element.childs.isNotEmpty()) {
            // This runs after GUIView's init has already called createView, so createView cannot
            // see these children.
            childs = element.childs.mapNotNull {
                GUIFactory.createGUIView(context, it, container)
            }
        }
    }


    abstract override fun createView(context: Context): ViewGroup
}
