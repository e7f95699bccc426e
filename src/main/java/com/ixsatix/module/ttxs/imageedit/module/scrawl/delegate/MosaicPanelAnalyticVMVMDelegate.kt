/*
 * Turns a mosaic property panel's numeric tab types into analytics reports through the base
 * property analytics delegate, under a fixed tab location label.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import androidx.fragment.app.Fragment

import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate

class MosaicPanelAnalyticVMVMDelegate(
    fragment: Fragment?,
    viewModel: BasePropertyAnalyticVMDelegate.PropertyHost
) : BasePropertyAnalyticVMDelegate(fragment, viewModel) {

    override val tabLocation: String get() = "属性面板-马赛克"

    // 按 tab 类型上报属性面板的点击
    fun onPropertyTabClick(tabType: Int) {
        // Tab types not listed here report nothing, and the delete code goes through the base
        // delete handler rather than a named report.
        when (tabType) {
            110 -> onDelTabClick()
            117 -> reportPropertyTabClick("微移")
            214 -> reportPropertyTabClick("绘制")
            215 -> reportPropertyTabClick("调整")
        }
    }
}
