/*
 * Phone variant of the SVG property page, which binds its layout's views and exposes the bottom
 * tab bar.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentSvgPropertyMenuBinding

@Suppress("PrivatePropertyName")
internal class SvgPropertyMenu : SvgMenuPage {

    /**
     * The binding is set only in init. Callers must inflate getLayoutId's layout and pass its root
     * to init before getTabLayout, or the lateinit access throws.
     */
    private lateinit var binding: FragmentSvgPropertyMenuBinding

    override fun getTabLayout(): TabBar {
        return binding.rlImageMarkPropertyBottomBar
    }

    override fun init(rootView: View) {
        binding = FragmentSvgPropertyMenuBinding.bind(rootView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_svg_property_menu
    }

}
