/*
 * Turns text property panel selections into analytics events. It observes the view model's
 * `selectedIndex` and reports each emitted tab id as a bottom-tab click. Font filter indices are
 * reported as second-level clicks under the font tab.
 */
package com.ixsatix.module.ttxs.imageedit.text.property

import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.text.property.vm.TextPropertyViewModel

class TextPropertyAnalyticVMDelegate(
    fragment: Fragment?,
    onViewModelInterface: BasePropertyAnalyticVMDelegate.PropertyHost,
    viewModel: TextPropertyViewModel?
) : BasePropertyAnalyticVMDelegate(fragment, onViewModelInterface) {

    init {
        // With a null view model no observer is registered, so only direct calls report.
        viewModel?.selectedIndex?.observe(ownerFragment) {
            reportBottomTab(it)
        }
    }

    override fun getTabLocation(): String {
        // `isInGroup` comes from the base class and gives grouped text its own location string.
        return if (isInGroup) "属性面板-组-文字" else "属性面板-文字"
    }

    fun reportBottomTab(tabType: Int) {
        // Tab ids without a branch report nothing.
        when (tabType) {
            22 -> reportPropertyTabClick("字体")
            10 -> reportPropertyTabClick("内容")
            2 -> reportPropertyTabClick("颜色")
            11 -> reportPropertyTabClick("排版")
            0 -> reportPropertyTabClick("样式")
            9 -> reportPropertyTabClick("模板")
        }
    }

    fun reportFontFilter(tabType: Int) {
        // Indices 0 to 3 map to the all, Chinese, English and member filters; any other index is
        // ignored.
        when(tabType){
            0-> reportTwoLevelTabClick("字体","全部")
            1-> reportTwoLevelTabClick("字体","中文")
            2-> reportTwoLevelTabClick("字体","英文")
            3-> reportTwoLevelTabClick("字体","会员")
        }
    }
}
