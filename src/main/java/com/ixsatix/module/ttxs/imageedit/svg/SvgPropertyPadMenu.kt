/*
 * Pad variant of the SVG property page, which binds the pad layout and exposes the same bottom tab
 * bar as the phone page.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import android.view.View
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentSvgPropertyMenuPadBinding

@Suppress("PrivatePropertyName")
internal class SvgPropertyPadMenu : SvgMenuPage {

    /**
     * The binding is assigned in init, so getTabLayout needs init to have run on the inflated pad
     * layout; otherwise the lateinit access throws.
     */
    private lateinit var binding: FragmentSvgPropertyMenuPadBinding

    override fun getTabLayout(): TabBar {
        return binding.rlImageMarkPropertyBottomBar
    }

    override fun init(rootView: View) {
        binding = FragmentSvgPropertyMenuPadBinding.bind(rootView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_svg_property_menu_pad
    }

}
