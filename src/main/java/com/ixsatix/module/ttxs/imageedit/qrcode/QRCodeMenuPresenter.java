/*
 * Fetches a QR code mark element, refreshes it in the current editor and binds its resource bean,
 * then reports completion to the view. fetchMarkElement feeds prepareQRCodeResource. That method
 * either reuses a saved record or renders a new QR bitmap through generateQRCodeAndPrepare. Both
 * paths end in applyResourceAndNotify, which is the only place onPrepareResourceComplete is
 * called. The bean and group model passed in are changed in place along the way.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader;
import com.ixsatix.module.ttxs.imageedit.util.EditorElementUpdater;
import com.ixsatix.module.ttxs.imageedit.util.ElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.config.EditorPaths;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator;
import com.ixsatix.painter.editor.util.QRCodeRenderUtils;

public class QRCodeMenuPresenter extends QRCodeMenuContract.Presenter {

    /**
     * Renders the group's image box with the QRCodeInfo built from the group's meta info. If the
     * group has no image box, nothing is rendered and the view is never notified. Of the three
     * render callbacks, only the final result bitmap is used.
     */
    private void generateQRCodeAndPrepare(ImageMarkResourceBean shapeResourceBean, @NonNull QRCodeGroupElementModel qrCodeGroupElementModel) {
        ImageBoxElementModel qrCodeImageBoxElementModel = QRCodeGenerator.getQRCodeImageBoxElementModel(qrCodeGroupElementModel);
        QRCodeGenerator.QRCodeInfo info = new QRCodeGenerator.QRCodeInfo(qrCodeGroupElementModel.getMetaInfo());
        if (qrCodeImageBoxElementModel != null) {
            QRCodeRenderUtils.render(qrCodeImageBoxElementModel, info, new QRCodeRenderUtils.RenderCallback() {
                @Override
                public void onFrontImagePrepared(@Nullable Bitmap iconBimap, @Nullable Bitmap qrBitmap) {
                    // do nothing
                }

                @Override
                public void onIconPrepared(@Nullable Bitmap iconBitmap) {
                    // do nothing
                }

                @Override
                public void onQRCodeResultBitmapPrepared(@Nullable String uuid, @Nullable Bitmap bitmap) {
                    // A null result ends the flow here, so the view gets no completion call for
                    // this resource.
                    if (bitmap == null) {
                        return;
                    }
                    // The file name is the current epoch milliseconds plus ".png" under the editor
                    // cache directory, for example CACHE_PATH + "1700000000000.png". Two renders
                    // in the same millisecond would write to the same file.
                    String url = EditorPaths.CACHE_PATH + System.currentTimeMillis() + ".png";
                    ImageUtils.saveBitmap(bitmap, url);
                    // The group's image box is pointed at the saved file before the resource is
                    // bound. The view therefore receives a model that already uses the new image.
                    QRCodeGenerator.updateQRCoeeImageBoxElementUrl(qrCodeGroupElementModel, url);
                    applyResourceAndNotify(shapeResourceBean, qrCodeGroupElementModel);
                }
            });
        }
    }

    /**
     * Common end of both preparation paths. It binds the bean to the element, stores the bean on
     * the element, and then tells the view, in that order, so the view sees a fully bound model.
     */
    private void applyResourceAndNotify(ImageMarkResourceBean shapeResourceBean, QRCodeGroupElementModel qrCodeGroupElementModel) {
        ElementUtils.bindResource(shapeResourceBean, qrCodeGroupElementModel);
        qrCodeGroupElementModel.setResourceBean(shapeResourceBean);
        getView().onPrepareResourceComplete(shapeResourceBean, qrCodeGroupElementModel);
    }

    @Override
    void fetchMarkElement(@Nullable Activity activity, @NonNull ImageMarkResourceBean current) {
        // Theme id 0 is always passed here. QR code marks are fetched by mark id alone.
        ElementLoader.getInstance().loadElement(activity, current.getMarkId(), 0L, new ElementLoader.ElementLoadCallback() {
            @Override
            public void onError(@Nullable String errorMsg) {
                // An empty or null error message falls back to the generic network error string,
                // so the toast is never blank.
                ToastHelper.show(TextUtils.isEmpty(errorMsg) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : errorMsg);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(@Nullable BaseElement element) {
                if (element instanceof QRCodeGroupElementModel) {
                    // The element's effect becomes the bean's preview before preparation, so the
                    // bean carries it into onPrepareResourceComplete.
                    current.setPreview(element.getEffect());
                    prepareQRCodeResource(current, (QRCodeGroupElementModel) element);
                } else {
                    getView().dismissLoadingDialog();
                    ToastHelper.showRes(R.string.mark_resource_app_not_support);
                }
            }
        });
    }

    @Override
    void prepareQRCodeResource(@NonNull ImageMarkResourceBean resourceBean, @NonNull QRCodeGroupElementModel qrCodeGroupElementModel) {
        // Waits for the element's URLs to load before changing the editor. onLoadFinished is
        // ignored, and all work happens in onLoaded.
        ElementUrlLoader.ModelLoaderHelper.load(qrCodeGroupElementModel, new ElementUrlLoader.LoadCallback<QRCodeGroupElementModel>() {
            @Override
            public void onLoaded(QRCodeGroupElementModel elementModel) {
                PainterEditor editor = getView().getCurrentEditor();
                // With no current editor the flow stops silently. The view is not notified.
                if (editor == null) {
                    return;
                }
                EditorElementUpdater.EditorElementUpdateHelper.update(editor, elementModel);
                // A non-empty record that parses as a QRCodeGroupElementModel means the element
                // can be bound as is. An empty record, or one that throws or parses to null, leads
                // to a fresh QR render instead.
                if (!TextUtils.isEmpty(resourceBean.getRecord())) {
                    QRCodeGroupElementModel temp = null;
                    try {
                        temp = ElementGsonProvider.getGson().fromJson(resourceBean.getRecord(), QRCodeGroupElementModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (temp != null) {
                        applyResourceAndNotify(resourceBean, qrCodeGroupElementModel);
                    } else {
                        generateQRCodeAndPrepare(resourceBean, qrCodeGroupElementModel);
                    }
                } else {
                    generateQRCodeAndPrepare(resourceBean, qrCodeGroupElementModel);
                }
            }

            @Override
            public void onLoadFinished(boolean isNoNeedLoadUrl) {
                // do nothing
            }
        });
    }
}
