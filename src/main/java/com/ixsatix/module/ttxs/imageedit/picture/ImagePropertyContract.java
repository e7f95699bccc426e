/*
 * Types the image property screen's MVP link: an empty view interface and an abstract presenter
 * bound to it.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface ImagePropertyContract {

    interface View extends MvpView {
    }

    abstract class PropertyPresenter extends MvpPresenter<View> {
    }

}
