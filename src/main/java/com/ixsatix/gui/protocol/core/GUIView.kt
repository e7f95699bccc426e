/*
 * Base for views built from a GUIElement: the constructor makes the Android view through
 * createView, and update later applies the element's style as a background drawable and dispatches
 * its event actions with this view. Subclasses supply createView, and callers must call update
 * themselves after construction.
 */
package com.ixsatix.gui.protocol.core

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.ixsatix.gui.protocol.action.GUIActionCallDispatch
import com.ixsatix.gui.protocol.ext.dp
import com.ixsatix.gui.protocol.ext.parserColor
import com.ixsatix.gui.protocol.ext.radius

abstract class GUIView(val context: Context, val element: GUIElement, val container: GUIElementContainer) {

    var view: View? = null

    /**
     * Runs during superclass construction, so createView executes before any subclass property is
     * initialised and must not rely on one.
     */
    init {
        initView()
    }

    private fun initView() {
        view = createView(context)
    }

    abstract fun createView(context: Context): View

    open fun update() {
        generalStyle()
        generalAction()
    }

    private fun generalAction() {
        if (element.events.isNotEmpty()) {
            for (action in element.events) {
                GUIActionCallDispatch.call(action, this)
            }
        }
    }

    open fun generalStyle() {
        val view = view ?: return

        val color = element.style?.backgroundColor ?: ""
        val cornerRadius = element.style?.cornerRadius ?: 0
        val borderColor = element.style?.borderColor ?: ""
        val borderWidth = element.style?.borderWidth ?: 0.0

        // Nothing to draw: leave the view's background untouched
        if (color.isEmpty() && cornerRadius == 0 && borderColor.isEmpty() && borderWidth == 0.0) {
            return
        }

        val gd = GradientDrawable()
        if (color.isNotEmpty()) {
            gd.setColor(color.parserColor())
        }

        // The radius both rounds the drawable and clips the view itself to a rounded outline.
        if (cornerRadius > 0) {
            gd.cornerRadius = dp(cornerRadius.toFloat())
            view.radius(cornerRadius.toFloat())
        }

        // A border is drawn only when there is both a colour and a positive width.
        if (borderColor.isNotEmpty() && borderWidth > 0) {
            gd.setStroke(dp(borderWidth.toFloat()).toInt(), borderColor.parserColor())
        }

        view.background = gd

    }
}
