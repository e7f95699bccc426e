/*
 * Declares an empty view interface and an abstract presenter bound to it through the MVP base
 * generics, for the add-element menu.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.add;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * 添加模版元素，contract
 */
public interface TemplateElementAddContract {

    interface View extends MvpView {
    }

    abstract class TemplateElementAddPresenter extends MvpPresenter<TemplateElementAddContract.View> {
    }
}
