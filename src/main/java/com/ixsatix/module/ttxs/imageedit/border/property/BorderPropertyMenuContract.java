/*
 * MVP view and presenter types for the border property menu, neither adding members to the base
 * MVP types.
 */
package com.ixsatix.module.ttxs.imageedit.border.property;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface BorderPropertyMenuContract {

    interface View extends MvpView {
    }

    abstract class Presenter extends MvpPresenter<BorderPropertyMenuContract.View> {
    }
}
