/*
 * Defines the background menu's MVP contract: the presenter loads a material by mark id and
 * prepares a background element, while the view preprocesses the element, receives the completion
 * or failure result and controls the loading dialog. The presenter calls
 * preProcessBackgroundElement before any download starts.
 */
package com.ixsatix.module.ttxs.imageedit.background;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.model.BackgroundElementModel;

public interface BackgroundMenuContract {

    abstract class Presenter extends MvpPresenter<View> {

        /**
         * Fetches the material for the bean's mark id and passes background elements on to
         * prepareResource.
         */
        abstract void loadResource(Activity activity, ImageMarkResourceBean bean);

        abstract void prepareResource(ImageMarkResourceBean bean, BackgroundElementModel model);
    }

    interface View extends MvpView {

        /**
         * 准备资源完成回调
         *
         * @param bean  背景资源
         * @param model 元素
         */
        void onPrepareResourceComplete(ImageMarkResourceBean bean, BackgroundElementModel model);

        /**
         * 订阅到资源，开始处理
         *
         * @param model 元素
         */
        void preProcessBackgroundElement(BackgroundElementModel model);

        /**
         * 加载资源失败回调
         *
         * @param bean 背景资源
         */
        void onPrepareResourceFail(ImageMarkResourceBean bean);

        /**
         * Shown while a store-selected material is being fetched.
         */
        void showLoadingDialog();

        void dismissLoadingDialog();
    }

}
