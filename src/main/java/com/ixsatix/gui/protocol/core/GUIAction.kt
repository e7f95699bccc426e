/*
 * Wraps one action object. Its success and fail follow-ups are built through GUIFactory at
 * construction, nesting as deep as the JSON, while type and options are read from dsl on every
 * access.
 */
package com.ixsatix.gui.protocol.core

import com.ixsatix.gui.protocol.factory.GUIFactory
import org.json.JSONObject

/**
 * 事件
 * @param dsl 传入的json对象
 */
class GUIAction(val dsl: JSONObject) {

    var success: GUIAction? = null

    var fail: GUIAction? = null

    init {
        val success = dsl.optJSONObject("success")
        if (success != null) {
            this.success = GUIFactory.createGUIAction(success)
        }

        val fail = dsl.optJSONObject("fail")
        if (fail != null) {
            this.fail = GUIFactory.createGUIAction(fail)
        }
    }

    /**
     * 动作类型
     */
    val type: String get() = dsl.optString("type")

    /**
     * 动作参数
     */
    val options: JSONObject? get() = dsl.optJSONObject("options")
}
