/*
 * Reports tab clicks in the background editing panel through FunTabStatistics, always taking the
 * isFromMark flag from the host, so the host must be attached before any report. The bottom tab
 * passes the caller's flag with no label, property tabs turn an int type into a fixed label, and
 * tile and color tabs pass their label as given, with true for tiles and false for colors.
 */
package com.ixsatix.module.ttxs.imageedit.background

import androidx.fragment.app.Fragment

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics

class BackgroundAnalyticVMDelegate(fragment: Fragment?, viewModelInterface: ViewModelHost?) : ViewModelDelegate<BackgroundAnalyticVMDelegate.ViewModelHost>(fragment, viewModelInterface) {

    fun reportBottomTabClick(fromImage: Boolean) {
        FunTabStatistics.reportTabClick(requireViewModelInterface().isFromMark, fromImage, null)
    }

    fun reportPropertyTabClick(tabType: Int) {
        // Each known tab type maps to one fixed label, for example 4 gives the first label; any
        // unlisted type, such as 999, gives null, and the click is still reported without a label.
        val funName = when (tabType) {
            4 -> "裁剪"
            5 -> "抠图"
            20 -> "滤镜"
            26 -> "蒙版"
            1 -> "替换"
            6 -> "消除笔"
            27 -> "特效"
            110 -> "删除"
            113 -> "透明度"
            112 -> "复制"
            117 -> "微移"
            else -> null
        }
        FunTabStatistics.reportTabClick(requireViewModelInterface().isFromMark, true, funName)
    }

    fun reportPropertyTileTabClick(thirdFunTab: String) {
        FunTabStatistics.reportTabClick(requireViewModelInterface().isFromMark, true, thirdFunTab)
    }

    fun reportPropertyColorTabClick(thirdFunTab: String) {
        FunTabStatistics.reportTabClick(requireViewModelInterface().isFromMark, false, thirdFunTab)
    }

    /**
     * 宿主实现
     */
    interface ViewModelHost {
        val isFromMark: Boolean
    }
}
