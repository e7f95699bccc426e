package com.ixsatix.module.photo.foundation.basic.mvp

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView

/**
 * Presenter base of the photo editor's panels: an [MvpPresenter] of the panel's view.
 */
abstract class PhotoEditBasePresenter<V : MvpView?> : MvpPresenter<V>()
