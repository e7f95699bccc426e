/*
 * Routes a GUIAction to the handler registered under its type string, starting with only a
 * built-in click handler. Each call gets an ActionCallResult, so a handler's success or fail
 * report chains into the action's follow-up actions.
 */
package com.ixsatix.gui.protocol.action

import com.ixsatix.gui.protocol.guiLog
import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIView
import org.json.JSONObject

/**
 * UI的事件调用分发
 */
object GUIActionCallDispatch {

    private val GUI_ACTION_TABLE: HashMap<String, IGUIActionCall> by lazy {
        hashMapOf<String, IGUIActionCall>().apply {
            put("click", GUIClickActionCall())
        }
    }

    /**
     * 获取对应的调用的actionCall
     */
    private fun getGUIActionCall(action: GUIAction): IGUIActionCall? {
        val actionCall = GUI_ACTION_TABLE[action.type]
        if (actionCall == null) {
            guiLog("GUIActionDispatch.createGUIActionInvoke() type: ${action.type} not support")
            return null
        }
        return actionCall
    }

    /**
     * Returns false both when no handler matches the type and when the matched handler itself
     * returns false.
     */
    fun call(action: GUIAction, guiView: GUIView, lastCallParams: JSONObject? = null): Boolean {
        return getGUIActionCall(action)?.call(action, guiView, lastCallParams, ActionCallResult(action, guiView))
                ?: false
    }

    internal fun registerGUIActionCall(name: String, call: IGUIActionCall) {
        // Replaces any handler already under that name, including the built-in click handler.
        GUI_ACTION_TABLE[name] = call
    }

    fun unregisterActionCall(
        call: IGUIActionCall
    ) {
        // Removes the handler under the call's type only when it is this same instance.
        if (GUI_ACTION_TABLE[call.type] === call) GUI_ACTION_TABLE.remove(call.type)
    }

    internal fun unregisterActionCall(
        name: String
    ) {
        GUI_ACTION_TABLE.remove(name)
    }
}
