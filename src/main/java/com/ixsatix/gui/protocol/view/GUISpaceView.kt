/*
 * Creates a plain, empty View, so the element takes up layout space and gets GUIView's base
 * styling but draws nothing.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.view.View
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIView

/**
 * 只是做填充
 */
class GUISpaceView(
    context: Context,
    element: GUIElement,
    container: GUIElementContainer
): GUIView(context, element, container) {
    override fun createView(context: Context): View {
        return View(context)
    }
}
