/*
 * Contract for the image mark screen. View joins the photo-edit view, a ViewModel store owner and
 * ImageMarkCallback. Presenter is the base presenter typed to that View.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp

import androidx.lifecycle.ViewModelStoreOwner
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

interface ImageMarkContract {

    interface View : PhotoEditView, ViewModelStoreOwner, ImageMarkCallback

    abstract class Presenter : PhotoEditBasePresenter<View>()
}
