/*
 * Turns tab selections in the image property panel into analytics reports. At construction it
 * observes the view model's selectedIndex on the host fragment, so every value written there,
 * including each tab-bar click, reaches reportBottomTab. That method maps known tab types to a
 * label and reports it. getTabLocation picks the location string according to whether the element
 * is inside a group.
 */
package com.ixsatix.module.ttxs.imageedit.picture.property.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.picture.property.vm.ImagePropertyViewModel

class ImagePropertyAnalyticVMDelegate(
    fragment: Fragment?,
    onViewModel: BasePropertyAnalyticVMDelegate.PropertyHost?,
    viewModel: ImagePropertyViewModel
) : BasePropertyAnalyticVMDelegate(fragment, onViewModel) {
    init {
        viewModel.selectedIndex.observe(getHostFragment(), Observer(this::reportBottomTab))
    }

    override fun getTabLocation(): String {
        return if (isInGroup()) "属性面板-组-图片" else "属性面板-图片"
    }

    /**
     * Only the listed types are reported; types such as 2, 7, 8 or the element actions above 100
     * fall through the when and record nothing.
     */
    fun reportBottomTab(tabType: Int) {
        when (tabType) {
            1 ->
                reportPropertyTabClick("替换")
            5 ->
                reportPropertyTabClick("抠图")
            4 ->
                reportPropertyTabClick("裁剪")
            20 ->
                reportPropertyTabClick("滤镜")
            6 ->
                reportPropertyTabClick("消除笔")
            26 ->
                reportPropertyTabClick("蒙版")
            27 ->
                reportPropertyTabClick("特效")
        }
    }
}
