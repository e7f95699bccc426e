package com.ixsatix.module.ttxs.imageedit.common.function;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * MVP contract for one page of resources in a resource panel. Neither side declares any methods.
 */
public interface ImageMarkResourceContract {

    interface View extends MvpView {

    }

    abstract class ImageMarkResourcePresenter extends MvpPresenter<View> {

    }
}
