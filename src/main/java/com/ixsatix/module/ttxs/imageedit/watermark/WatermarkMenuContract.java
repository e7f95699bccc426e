/*
 * MVP contract for the watermark resource menu. The presenter's applyWatermark receives a clicked
 * resource and its element. The View provides the outcome callbacks: a built-in resource ready, a
 * custom resource ready with its placement history, or preparation failed. isLastClickResource
 * lets the View drop outcomes for a resource that is no longer the current pick.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

public interface WatermarkMenuContract {

    interface View extends MvpView {

        PainterEditor getCurrentEditor();

        void finish();

        /**
         * Answers whether the resource is still the one most recently chosen, so late results for
         * older clicks can be ignored.
         */
        boolean isLastClickResource(ImageMarkResourceBean bean);

        /**
         * 准备资源失败
         *
         * @param bean 资源
         */
        void onPrepareResourceFailed(ImageMarkResourceBean bean);

        /**
         * 替换资源
         *
         * @param bean 资源
         * @param logoElementModel 水印元素
         */
        void replaceWatermarkByResource(ImageMarkResourceBean bean, WatermarkElementModel2 logoElementModel);

        /**
         * 替换自定义资源
         *
         * @param bean 资源
         * @param logoElementModel 水印元素
         * @param h 历史记录信息
         */
        void replaceWatermarkByCustom(ImageMarkResourceBean bean, WatermarkElementModel2 logoElementModel, WatermarkHistoryInfoBean h);
    }

    /**
     * The element passed to applyWatermark may be null, because the menu forwards null elements
     * unchanged.
     */
    abstract class WatermarkMenuPresenter extends MvpPresenter<View> {

        /**
         * 应用水印
         * @param bean 资源
         * @param element 元素
         */
        public abstract void applyWatermark(Activity activity, ImageMarkResourceBean bean, WatermarkElementModel2 element);
    }
}
