/*
 * Pairs a crop view interface with no members of its own with an abstract presenter typed to that
 * view.
 */
package com.ixsatix.module.ttxs.imageedit.crop

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView

/**
 *Description 旋转剪切
 */
interface ImageElementCropContract {

    interface View : MvpView {

    }

    abstract class BasePresenter : MvpPresenter<View>()
}
