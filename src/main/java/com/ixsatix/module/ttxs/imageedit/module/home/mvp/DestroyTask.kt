/*
 * Stateless singleton Runnable, run on presenter destroy, that calls
 * RotateCropPresenter.initImageLoader.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp

import com.ixsatix.module.photo.crop.panel.rotate.RotateCropPresenter

internal object DestroyTask : Runnable {
    override fun run() {
        RotateCropPresenter.initImageLoader()
    }
}
