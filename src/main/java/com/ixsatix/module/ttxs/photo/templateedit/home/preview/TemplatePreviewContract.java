/*
 * Declares an empty view interface and an abstract presenter bound to it through the MVP base
 * generics, for the preview fragment.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.preview;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * TemplatePreviewFragment contract
 */
public interface TemplatePreviewContract {

    interface View extends MvpView {

    }

    abstract class TemplatePreviewPresenter extends MvpPresenter<TemplatePreviewContract.View> {

    }
}
