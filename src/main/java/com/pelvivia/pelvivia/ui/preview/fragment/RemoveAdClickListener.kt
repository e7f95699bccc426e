/*
 * On any click, opens the platform bridge's VIP page using the context of the button it was built
 * with.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.view.View
import android.widget.Button
import com.ixsatix.shadowinterface.manager.ShadowManager

internal class RemoveAdClickListener(private val button: Button) : View.OnClickListener {
    override fun onClick(view: View) {
        ShadowManager.getPlatformBridge().openUserVipPage(button.context)
    }
}
