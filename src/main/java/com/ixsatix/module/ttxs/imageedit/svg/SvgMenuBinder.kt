/*
 * Abstracts the SVG menu's layout choice and button wiring so phone and pad variants can be
 * swapped.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View

internal interface SvgMenuBinder {
    fun getLayoutId(): Int
    fun bindListeners(rootView: View, callback: SvgMenuListener)

    interface SvgMenuListener {
        fun onClickConfirm(v: View)
        fun onClickCancel(v: View)
    }
}
