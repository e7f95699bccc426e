/*
 * Handles the click type by attaching a ClickActionListener to the view. It returns false only
 * when the GUIView has no view, and success is reported later, on each click.
 */
package com.ixsatix.gui.protocol.action

import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIView
import org.json.JSONObject

internal class GUIClickActionCall : IGUIActionCall {
    override val type: String = "click"
    override fun call(
        guiAction: GUIAction,
        guiView: GUIView,
        lastCallParams: JSONObject?,
        result: IGUIActionCall.Result
    ): Boolean {
        guiView.view?.setOnClickListener(ClickActionListener(guiAction, guiView, result)) ?: return false

        return true
    }
}
