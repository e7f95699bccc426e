/*
 * Runs on every popup close: it restores the Activity window alpha that GUIBackPopup dimmed, then
 * reports 0 if the confirm flag was set and 1 for any other kind of dismissal.
 */
package com.ixsatix.gui.popup

import android.app.Activity
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

internal class DismissListener(
    private val activity: Activity,
    private val hasConfirmButtonClick: Ref.BooleanRef,
    private val callback: (Int) -> Unit
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        activity.window.run {
            attributes = attributes.apply {
                alpha = 1.0f
            }
        }
        // 点击确认回调 0，否则回调 1
        if (hasConfirmButtonClick.element) {
            callback(0)
        } else {
            callback(1)
        }
    }
}
