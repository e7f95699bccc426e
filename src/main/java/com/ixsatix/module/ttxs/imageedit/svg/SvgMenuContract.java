/*
 * Declares the empty MVP view and presenter types shared by the SVG color menu and SVG property
 * menu fragments.
 */
package com.ixsatix.module.ttxs.imageedit.svg;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface SvgMenuContract {

    interface View extends MvpView {

    }

    abstract class Presenter extends MvpPresenter<View> {

    }
}
