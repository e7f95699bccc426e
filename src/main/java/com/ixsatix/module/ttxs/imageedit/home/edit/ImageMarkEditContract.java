/*
 * Declares the MVP pair for one image-mark edit page: a view with no methods of its own and an
 * abstract presenter bound to that view.
 */
package com.ixsatix.module.ttxs.imageedit.home.edit;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface ImageMarkEditContract {

  interface View extends MvpView {

  }

  abstract class ImageMarkEditPresenter extends MvpPresenter<View> {

  }
}
