/*
 * Binds the phone-style SVG menu layout, whose bottom function bar forwards both confirm and
 * cancel taps to the menu listener.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView
import com.ixsatix.module.ttxs.photoedit.R

internal class SvgBarMenuBinder : SvgMenuBinder {
    public override fun getLayoutId(): Int {
        return R.layout.fragment_svg_menu
    }

    /**
     * The method references pass the tapped view straight through to the listener's onClickConfirm
     * and onClickCancel.
     */
    public override fun bindListeners(rootView: View, callback: SvgMenuBinder.SvgMenuListener) {
        val barView: ImageMarkFunctionBarView = rootView.findViewById(R.id.v_photo_edit_svg_bottom_bar)
        barView.setOnConfirmListener(callback::onClickConfirm)
        barView.setOnCancelListener(callback::onClickCancel)
    }
}
