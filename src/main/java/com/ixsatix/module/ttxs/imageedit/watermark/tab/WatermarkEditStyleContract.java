/*
 * Declares the MVP pairing for the watermark style tab; neither the view nor the presenter adds
 * any methods.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface WatermarkEditStyleContract {
    interface View extends MvpView {

    }

    abstract class Presenter extends MvpPresenter<View> {

    }
}
