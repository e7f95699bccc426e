/*
 * Reports watermark property-panel analytics, tagging events with a watermark panel location and
 * turning panel tab type codes into readable tab names.
 */
package com.ixsatix.module.ttxs.imageedit.watermark

import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate

class WatermarkPropertyAnalyticVMDelegate(
    fragment: Fragment?,
    onViewModelInterface: BasePropertyAnalyticVMDelegate.PropertyHost
) : BasePropertyAnalyticVMDelegate(fragment, onViewModelInterface) {
    override fun getTabLocation(): String {
        return "属性面板-水印"
    }

    // 按水印面板的 tab 类型上报点击
    fun reportTabTypeClick(tabType: Int) {
        // Only the codes 22, 15, 10, 16 and 0 report a click; any other tab type is ignored
        // silently.
        when (tabType) {
            22 -> {
                reportPropertyTabClick("字体")
            }
            15 -> {
                reportPropertyTabClick("平铺")
            }
            10 -> {
                reportPropertyTabClick("内容")
            }
            16 -> {
                reportPropertyTabClick("去底色")
            }
            0 -> {
                reportPropertyTabClick("样式")
            }
        }
    }
}
