/*
 * Binds the pad-style SVG menu layout, where a single confirm image forwards taps to the listener.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View
import android.widget.ImageView
import com.ixsatix.module.ttxs.photoedit.R

internal class SvgPadMenuBinder : SvgMenuBinder {
    public override fun getLayoutId(): Int {
        return R.layout.fragment_svg_menu_pad
    }

    /**
     * Only onClickConfirm is reached from this binder; no view here calls onClickCancel.
     */
    public override fun bindListeners(rootView: View, callback: SvgMenuBinder.SvgMenuListener) {
        rootView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener {
            callback.onClickConfirm(it)
        }
    }
}
