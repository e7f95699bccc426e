/*
 * Parses a DSL string as JSON and builds an element tree from its "page" object, then a GUIView
 * for that tree with this container passed along, all through GUIFactory; render calls update on
 * that view.
 */
package com.ixsatix.gui.protocol.core

import android.content.Context
import android.view.View
import com.ixsatix.gui.protocol.factory.GUIFactory
import com.ixsatix.gui.protocol.guiLog
import org.json.JSONObject

/**
 * 控件视图容器
 */
class GUIElementContainer(private val context: Context, dsl: String) {

    private var guiView: GUIView? = null

    private var element: GUIElement? = null

    private var originDsl: JSONObject? = null

    private var parseDsl: JSONObject? = null

    init {
        init(dsl)
    }

    /**
     * view
     */
    val view: View? get() = guiView?.view

    private fun init(dsl: String) {
        try {
            // On invalid JSON the catch leaves the previous element and view in place, so update
            // with bad input keeps the old view.
            val jsonObject = JSONObject(dsl)
            this.originDsl = jsonObject
            this.parseDsl = jsonObject
            initElement()
        } catch (e: Exception) {
            guiLog("dsl init error")
            e.printStackTrace()
        }
    }

    private fun initElement() {
        parseDsl ?: return

        if (!parseDsl!!.has("page")) {
            guiLog("dsl page is null")
            return
        }
        val jsonObject = parseDsl!!.getJSONObject("page")
        element = GUIFactory.createGUIElement(jsonObject)

        // If no element is created, guiView keeps its previous value, but render does nothing
        // while element is null.
        if (element != null) {
            guiView = GUIFactory.createGUIView(context, element!!, this)
        }
    }

    fun render() {
        if (element != null) {
            guiView?.update()
        }
    }

    fun update(dsl: String) {
        init(dsl)
    }
}
