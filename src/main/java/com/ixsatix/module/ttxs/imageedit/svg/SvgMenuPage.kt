/*
 * Describes an SVG property page: its layout, setup from the inflated root, and its tab bar.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar

internal interface SvgMenuPage {
    fun getTabLayout(): TabBar
    fun init(rootView: View)
    fun getLayoutId(): Int
}
