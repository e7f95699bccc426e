/*
 * Defines how the QR code menu screen and its presenter talk to each other. The presenter loads or
 * prepares a QR code group element and reports back through the view. The view supplies the
 * current editor, shows and hides a loading dialog, and receives the finished element.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;

public interface QRCodeMenuContract {

    interface View extends MvpView {

        PainterEditor getCurrentEditor();

        void showLoadingDialog();

        void dismissLoadingDialog();

        /**
         * Called from tasks run through TaskExecutor, which is why the fragment posts its UI work
         * with runOnUiThread.
         */
        void onPrepareResourceComplete(ImageMarkResourceBean bean, QRCodeGroupElementModel model);
    }

    abstract class Presenter extends MvpPresenter<View> {

        abstract void loadResource(Activity activity, ImageMarkResourceBean bean);

        abstract void prepareResource(ImageMarkResourceBean bean, QRCodeGroupElementModel model);

    }
}
