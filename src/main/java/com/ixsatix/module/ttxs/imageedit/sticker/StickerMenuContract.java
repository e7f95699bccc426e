/*
 * MVP contract for the sticker menu. The presenter loads a mark resource and prepares sticker or
 * SVG elements. The view shows the loading state, receives the prepared element or the failure for
 * a given resource bean, and supplies the PainterEditor that elements are sized against.
 */
package com.ixsatix.module.ttxs.imageedit.sticker;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;

public interface StickerMenuContract {
    abstract class StickerPresenter extends MvpPresenter<View> {
        /**
         * These abstract methods have package access, so the implementations and callers live in
         * this package.
         */
        abstract void loadResource(Activity activity, ImageMarkResourceBean resourceBean);

        abstract void prepareStickElement(ImageMarkResourceBean bean, StickElementModel element);

        abstract void prepareSvgElement(ImageMarkResourceBean bean, SvgElementModel element);
    }

    interface View extends MvpView {

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onPrepareResourceComplete(final ImageMarkResourceBean bean, final BaseElement element);

        void onPrepareResourceFail(final ImageMarkResourceBean resourceBean);

        PainterEditor getCurrentEditor();
    }
}
