/*
 * Maps an element's type string to a GUIView subclass and builds it by reflection, and
 * GUIViewGroup uses this to build its children. The type table is built lazily on first use, and
 * label and button share the text view class. Unknown types are logged and yield null rather than
 * throwing.
 */
package com.ixsatix.gui.protocol.factory

import android.content.Context
import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIView
import com.ixsatix.gui.protocol.guiLog
import com.ixsatix.gui.protocol.view.GUIHorizontalScrollView
import com.ixsatix.gui.protocol.view.GUIImageView
import com.ixsatix.gui.protocol.view.GUISpaceView
import com.ixsatix.gui.protocol.view.GUITextView
import com.ixsatix.gui.protocol.view.GUIYogaLayoutView
import org.json.JSONObject

object GUIFactory {

    private val GUI_VIEW_TABLE: HashMap<String, Class<out GUIView>> by lazy {
        val map = HashMap<String, Class<out GUIView>>()
        map["view"] = GUISpaceView::class.java
        map["label"] = GUITextView::class.java
        map["button"] = GUITextView::class.java
        map["image"] = GUIImageView::class.java
        map["flex_box"] = GUIYogaLayoutView::class.java
        map["horizontal_scroll"] = GUIHorizontalScrollView::class.java

        map
    }

    /**
     * Never returns null here despite the nullable return type.
     */
    fun createGUIElement(elementDsl: JSONObject): GUIElement? {
        return GUIElement(elementDsl)
    }

    fun createGUIAction(actionDsl: JSONObject): GUIAction? {
        return GUIAction(actionDsl)
    }

    fun createGUIView(
        context: Context,
        element: GUIElement,
        container: GUIElementContainer
    ): GUIView? {
        val classType = GUI_VIEW_TABLE[element.type]
        if (null == classType) {
            guiLog("GUIFactory.createGUIView() type: ${element.type} not support")
            return null
        }

        // Each registered class needs a public constructor taking exactly Context, GUIElement and
        // GUIElementContainer, or getConstructor throws NoSuchMethodException.
        val constructor =
            classType.getConstructor(Context::class.java, GUIElement::class.java, GUIElementContainer::class.java)

        // Constructing the view runs GUIView's init, which creates the Android view.
        return constructor.newInstance(context, element, container)
    }
}
