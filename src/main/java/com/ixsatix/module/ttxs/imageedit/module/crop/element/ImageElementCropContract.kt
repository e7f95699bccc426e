/*
 * Declares the crop screen's contract, whose View only extends PhotoEditView.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.element

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface ImageElementCropContract {
    interface View : PhotoEditView
}
