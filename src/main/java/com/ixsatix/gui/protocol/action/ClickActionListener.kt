/*
 * On each click, builds the nested action from the dsl, dispatches it on the same view without
 * lastCallParams, then reports success with no params.
 */
package com.ixsatix.gui.protocol.action

import android.view.View
import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIView
import com.ixsatix.gui.protocol.factory.GUIFactory

internal class ClickActionListener(
    private val guiAction: GUIAction, private val guiView: GUIView, private val result: IGUIActionCall.Result
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no action object, or a null from the factory, the click does nothing and reports
        // neither success nor fail.
        guiAction.dsl.optJSONObject("action")?.run {
            GUIFactory.createGUIAction(this)?.run {
                GUIActionCallDispatch.call(this, guiView)
                result.success()
            }
        }
    }

}
