/*
 * MVP contract pairing an empty view interface with an abstract presenter typed on that view,
 * implemented by the text property menu fragment and PropertyMenuPresenter.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface TextPropertyMenuContract {

  interface View extends MvpView {

  }

  abstract class Presenter extends MvpPresenter<View> {

  }

}
