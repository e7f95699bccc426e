/*
 * Result handed to handlers: success or fail dispatches the action's matching follow-up action on
 * the same view and passes the reported params on as its lastCallParams. A missing follow-up does
 * nothing.
 */
package com.ixsatix.gui.protocol.action

import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIView
import org.json.JSONObject

internal class ActionCallResult(
    private val action: GUIAction, private val guiView: GUIView
) : IGUIActionCall.Result {
    override fun success(params: JSONObject?) {
        action.success?.run {
            GUIActionCallDispatch.call(this, guiView, params)
        }
    }

    override fun fail(params: JSONObject?) {
        action.fail?.run {
            GUIActionCallDispatch.call(this, guiView, params)
        }
    }
}
