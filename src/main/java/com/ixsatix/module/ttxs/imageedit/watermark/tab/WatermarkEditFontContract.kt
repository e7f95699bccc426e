/*
 * Declares the watermark font panel's MVP view, adding nothing to PhotoEditView.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface WatermarkEditFontContract {

    interface View : PhotoEditView
}
