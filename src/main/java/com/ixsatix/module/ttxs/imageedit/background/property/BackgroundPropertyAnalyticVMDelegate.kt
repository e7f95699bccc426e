/*
 * Sends analytics events for taps on the main image property tabs. Each event passes a tab label
 * and a location that depends on which panel was opened.
 */
package com.ixsatix.module.ttxs.imageedit.background.property

import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate

class BackgroundPropertyAnalyticVMDelegate(fragment: Fragment?, private val clickBottom: Boolean,
                                           onViewModelInterface: BasePropertyAnalyticVMDelegate.PropertyHost):
    BasePropertyAnalyticVMDelegate(fragment, onViewModelInterface) {

    /**
     * The location label is fixed at construction: one value when the panel was opened from the
     * bottom panel, the other when it was opened from the property panel.
     */
    override fun getTabLocation(): String = if (clickBottom) "底部面板" else "属性面板"

    // Maps the property tab type to its analytics label
    fun reportPropertyTabClick(propertyType: Int) {
        val tabName = when (propertyType) {
            1 -> "替换"
            110 -> "删除"
            4 -> "裁剪"
            5 -> "抠图"
            26 -> "蒙版"
            20 -> "滤镜"
            112 -> "复制"
            6 -> "消除笔"
            25 -> "马赛克"
            24 -> "填充"
            113 -> "透明度"
            27 -> "特效"
            23 -> "套框"
            117 ->"微移"
            else -> null
        }
        reportTwoLevelTabClick("主图", tabName)
    }
}
