/*
 * MVP contract for the element transparency screen: an empty view interface and an abstract
 * presenter bound to it.
 */
package com.ixsatix.module.ttxs.imageedit.alpha;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

public interface ElementAlphaContract {

    public interface View extends MvpView {

    }

    abstract class ElementAlphaPresenter extends MvpPresenter<View> {

    }
}
