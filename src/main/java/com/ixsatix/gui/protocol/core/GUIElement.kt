/*
 * Builds a control from JSON. The constructor reads type plus optional layout and style, then
 * creates each child control and event action through GUIFactory, skipping nulls, so nested childs
 * build the whole tree.
 */
package com.ixsatix.gui.protocol.core

import com.ixsatix.gui.protocol.factory.GUIFactory
import com.ixsatix.gui.protocol.guiLog
import org.json.JSONObject

/**
 * 空数据，为了减少对象创建和内存占用
 */
internal val EMPTY_ELEMENT_CHILDS = ArrayList<GUIElement>()
/**
 * Controls without childs or events share these two lists, so initElement assigns a new list
 * before adding to it.
 */
internal val EMPTY_ACTION = ArrayList<GUIAction>()

/**
 * 控件
 * @param dsl 传入的json对象
 */
open class GUIElement(dsl: JSONObject) {

    /**
     * 控件类型
     */
    var type = ""

    /**
     * 子控件
     */
    var childs = EMPTY_ELEMENT_CHILDS

    /**
     * 事件 事件执行链
     */
    var events = EMPTY_ACTION

    /**
     * 控件布局
     */
    var layout: GUILayout? = null

    /**
     * 控件样式
     */
    var style: GUIStyle? = null

    init {
        initElement(dsl)
    }

    private fun initElement(dsl: JSONObject) {
        try {
            type = dsl.optString("type")

            val layoutObject = dsl.optJSONObject("layout")
            if (layoutObject != null) {
                layout = GUILayout(layoutObject)
            }

            val styleObject = dsl.optJSONObject("style")
            if (styleObject != null) {
                style = GUIStyle(styleObject)
            }

            val childArray = dsl.optJSONArray("childs")
            if (childArray != null) {
                childs = ArrayList()
                for (index in 0 until childArray.length()) {
                    val child = GUIFactory.createGUIElement(childArray.getJSONObject(index))
                    if (child != null) {
                        childs.add(child)
                    }
                }
            }

            val eventsArray = dsl.optJSONArray("events")
            if (eventsArray != null) {
                events = ArrayList()
                for (index in 0 until eventsArray.length()) {
                    val action = GUIFactory.createGUIAction(eventsArray.getJSONObject(index))
                    if (action != null) {
                        events.add(action)
                    }
                }
            }

        } catch (e: Exception) {
            // Any failure, such as a childs or events entry that is not an object, ends
            // initialization there. Fields already set keep their values, so childs may be partly
            // filled and events empty.
            e.printStackTrace()
            guiLog("parserElement error")
        }
    }
}
