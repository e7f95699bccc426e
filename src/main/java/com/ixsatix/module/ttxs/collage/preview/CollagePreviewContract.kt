/*
 * Declares the collage preview MVP contract, whose view is a PhotoEditView.
 */
package com.ixsatix.module.ttxs.collage.preview

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface CollagePreviewContract {

    interface View : PhotoEditView
}
