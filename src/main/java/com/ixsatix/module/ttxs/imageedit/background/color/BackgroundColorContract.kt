/*
 * View contract for the background color fragment, adding nothing beyond PhotoEditView.
 */
package com.ixsatix.module.ttxs.imageedit.background.color

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface BackgroundColorContract {

    interface View : PhotoEditView {


    }
}
