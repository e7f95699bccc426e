/*
 * Ties the image mark view and presenter to the base MVP types; neither declares members of its
 * own.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * 图片标记功能contract
 */

public interface ImageMarkContract {
    interface View extends MvpView {
    }

    abstract class Presenter extends MvpPresenter<ImageMarkContract.View> {

    }
}
