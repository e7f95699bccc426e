/*
 * Empty MVP contract for the watermark property panel; neither the View nor the presenter adds
 * members.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

interface WatermarkPropertyContract {

    interface View extends MvpView {
    }

    abstract class WatermarkPropertyPresenter extends MvpPresenter<WatermarkPropertyContract.View> {

    }
}
