/*
 * Turns sticker property-tab codes into analytics reports through the base delegate: code 1 is
 * reported as a named tab click, 110 to 115 call dedicated click handlers, and other codes are
 * ignored.
 */
package com.ixsatix.module.ttxs.imageedit.sticker.property

import androidx.fragment.app.Fragment

import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate

class StickerPropertyAnalyticVMDelegate(fragment: Fragment?, onViewModelInterface: BasePropertyAnalyticVMDelegate.PropertyHost) : BasePropertyAnalyticVMDelegate(fragment, onViewModelInterface) {
    fun handleStickerTab(type: Int) {
        when (type) {
            1 -> reportPropertyTabClick("替换")
            110 -> onDelTabClick()
            111 -> onMirrorTabClick()
            112 -> onCopyTabClick()
            113 -> onAlphaTabClick()
            114 -> onDownloadTabClick()
            115 -> onGroupTabClick()
            else -> {
            }
        }
    }

    /**
     * Fixed label, whatever the group state.
     */
    override fun getTabLocation() = "属性面板-贴纸"
}
