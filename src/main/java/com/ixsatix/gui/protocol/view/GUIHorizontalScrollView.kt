/*
 * Shows a single child element inside a HorizontalScrollView with its scrollbar hidden. Each
 * update runs the base group update first, then updates the one child and attaches its view to the
 * scroll view.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIViewGroup
import com.ixsatix.gui.protocol.guiLog

class GUIHorizontalScrollView(
    context: Context,
    element: GUIElement,
    container: GUIElementContainer
) : GUIViewGroup(context, element, container) {
    override fun createView(context: Context): ViewGroup {
        return HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
        }
    }

    override fun update() {
        super.update()
        (view as? HorizontalScrollView)?.apply scrollView@{
            // A scroll view may hold only one direct child, so any other count is logged and
            // nothing is attached.
            if (childs.size != 1) {
                guiLog("GUIHorizontalScrollView childs.size!=1")
                return
            }
            childs[0].apply {
                update()
                view?.apply {
                    this@scrollView.addView(this)
                }
            }
        }
    }

}
