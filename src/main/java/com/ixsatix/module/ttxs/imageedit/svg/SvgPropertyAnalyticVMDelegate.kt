/*
 * Reports SVG property-tab clicks through the base delegate, by label for codes 1, 2 and 117, and
 * ignores other codes.
 */
package com.ixsatix.module.ttxs.imageedit.svg

import androidx.fragment.app.Fragment

import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate

class SvgPropertyAnalyticVMDelegate(fragment: Fragment?, onViewModelInterface: BasePropertyAnalyticVMDelegate.PropertyHost) : BasePropertyAnalyticVMDelegate(fragment, onViewModelInterface) {
    fun handleSvgTab(tabType: Int) {
        when (tabType) {
            1 -> reportPropertyTabClick("替换")
            2 -> reportPropertyTabClick("颜色")
            117 -> reportPropertyTabClick("微移")
            else -> {
            }
        }
    }

    /**
     * The label depends on isInGroup, so the same tab is reported under a group-specific location
     * when the SVG sits in a group.
     */
    override fun getTabLocation() = if (isInGroup()) "属性面板-组-SVG" else "属性面板-SVG"
}
