/*
 * Declares the font-list MVP view contract, adding nothing beyond PhotoEditView.
 */
package com.ixsatix.module.ttxs.imageedit.text

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface TextFontListContract {
    // 此处定义对应UI 的接口
    interface View : PhotoEditView
}
