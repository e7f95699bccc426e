/*
 * Defines the MVP contract for adding a border. The presenter loads a border resource for an
 * activity, then prepares it against an InnerBorderElementModel layer. The view shows or hides a
 * loading dialog. It then receives either a completion callback with the unbound resource and the
 * bound layer, or a failure callback with the resource.
 */
package com.ixsatix.module.ttxs.imageedit.border;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;

/**
 * Function : 添加边框的 contract
 */
public interface BorderMenuContract {

    interface View extends MvpView {

        /**
         * 显示加载对话框
         */
        void showLoadingDialog();

        /**
         * 关闭加载对话框
         */
        void dismissLoadingDialog();

        /**
         * 边框资源准备完成
         *
         * @param untiedResource 和图层解绑的资源
         * @param bindedLayer 和资源绑定的图层
         */
        void onPrepareResourceComplete(ImageMarkResourceBean untiedResource, InnerBorderElementModel bindedLayer);

        /**
         * 边框资源准备失败
         */
        void onPrepareResourceFailed(ImageMarkResourceBean untiedResource);

    }

    /**
     * Both methods are package-private and abstract, so only presenters in this package can
     * implement or call them.
     */
    abstract class Presenter extends MvpPresenter<View> {

        /**
         * 加载资源
         *
         * @param activity       activity
         * @param recordRecource 边框资源
         */
        abstract void loadResource(final Activity activity, ImageMarkResourceBean recordRecource);

        /**
         * 准备资源
         */
        abstract void prepareResource(ImageMarkResourceBean untiedResource, InnerBorderElementModel bindedLayer);

    }

}
