/*
 * Defines the style screen's MVP pair. The presenter applies a style picked by tab index and item
 * id for an activity, and the view gives it the current editor, a loading dialog and a hook to
 * prepare a mask resource.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public interface ImageStyleContract {

    abstract class StylePresenter extends MvpPresenter<View> {

        public abstract void applyStyle(Activity activity, int tabIndex, long itemId);

    }

    interface View extends MvpView {
        PainterEditor getCurrentEditor();

        void showLoadingDialog();

        void dismissLoadingDialog();

        // 准备图片遮罩资源
        void prepareImageMaskResource(ImageBoxElementModel imageElement, int tabIndex);
    }


}
