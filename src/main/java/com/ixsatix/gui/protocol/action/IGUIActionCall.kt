/*
 * Contract for action handlers: the dispatcher picks an implementation by its type and calls it
 * with the action, the target view, the previous params and a Result.
 */
package com.ixsatix.gui.protocol.action

import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIView
import org.json.JSONObject

/**
 * 事件调用，通过调用Action.call 方法进行UI事件调用
 */
interface IGUIActionCall {
    /**
     * 返回事件的唯一标志符
     */
    val type: String

    /**
     * 实现 Action 的调用
     * @return 是否调用成功
     */
    fun call(
        guiAction: GUIAction, guiView: GUIView, lastCallParams: JSONObject?,
        result: Result
    ): Boolean

    /**
     * Handlers report outcomes here, possibly after call has already returned.
     */
    interface Result {
        fun success(params: JSONObject? = null)
        fun fail(params: JSONObject? = null)
    }
}
