/*
 * Declares the mosaic menu's MVP contract. The presenter supplies mark categories and prepares a
 * resource against a standard mosaic element, and the view has callbacks for when that preparation
 * completes or fails.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel

interface MosaicMenuContract {
    abstract class Presenter : MvpPresenter<View>() {
        abstract fun getCategories(): List<ImageMarkCategoryBean>
        abstract fun prepareResource(resource: ImageMarkResourceBean, standardElement: MosaicElementModel)
    }

    interface View : MvpView {
        fun onPrepareResourceComplete(resource: ImageMarkResourceBean, standardElement: MosaicElementModel)
        fun onPrepareResourceFailed(resource: ImageMarkResourceBean)
    }
}
