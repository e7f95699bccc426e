/*
 * Turns a QR code material into a ready-to-place group element. loadResource fetches the element
 * for a bean's mark id and hands QR groups to prepareResource. prepareResource runs in the
 * background: it loads group fonts, fills default writing modes, and fits the group to the current
 * editor. It then either goes straight to the font check, when the bean's record parses as a
 * model, or first renders the QR bitmap to a PNG and points the group's image box at it. The last
 * step attaches the bean, downloads any missing fonts, and reports onPrepareResourceComplete to
 * the view.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.util.FileUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.util.ElementCenterUtils;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.constant.StoragePaths;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator;
import com.ixsatix.painter.editor.util.FontUtil;
import com.ixsatix.painter.editor.util.GroupFontPrepareUtil;
import com.ixsatix.painter.editor.util.QRCodeUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.util.FontDownloader;

import java.util.List;

import javax.annotation.Nonnull;

public class QRCodePresenter extends QRCodeMenuContract.Presenter {


    @Override
    void loadResource(Activity activity, ImageMarkResourceBean bean) {
        // onPrepare shows the loading dialog; the view dismisses it on completion, and the non-QR
        // and error branches here dismiss it directly.
        MarkMaterialManager.getInstance().loadContent(activity
                , bean.getMarkId(), 0L, new MarkMaterialManager.LoadCallback() {
                    @Override
                    public void onPrepare() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseElement element) {
                        // Only QR group elements are supported; any other element ends the load
                        // with a toast.
                        if (element instanceof QRCodeGroupElementModel) {
                            // The bean's preview is taken from the element's effect before the
                            // element is prepared.
                            bean.setPreview(element.getEffect());
                            prepareResource(bean, (QRCodeGroupElementModel) element);
                        } else {
                            getView().dismissLoadingDialog();
                            ToastUtils.showRes(R.string.mark_resource_app_not_support);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // An empty error message falls back to the generic network error text.
                        ToastUtils.show(TextUtils.isEmpty(message) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : message);
                        getView().dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * 准备二维码的素材
     *
     * @param bean
     * @param model
     */
    @Override
    void prepareResource(ImageMarkResourceBean bean, QRCodeGroupElementModel model) {
        TaskExecutor.getInstance().executeTask("qrcode-prepare-resource", "image-mark", new Runnable() {
            @Override
            public void run() {
                // Writing modes and centering are applied once the group's fonts are loaded, so
                // the QR generation and the font check both see the final model.
                GroupFontPrepareUtil.prepareGroupResources(model, new GroupFontPrepareUtil.FontLoadCallback() {

                    @Override
                    public void onFontsLoaded(List<FontResource> list) {
                        fillDefaultWritingMode(model);
                        applyModelToEditor(model);
                        //是自定义的
                        if (!TextUtils.isEmpty(bean.getRecord())) {
                            QRCodeGroupElementModel edittingModel = null;
                            try {
                                edittingModel = ElementGsonProvider.getGson().fromJson(bean.getRecord(), QRCodeGroupElementModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (edittingModel != null) {
                                prepareResourceAsync(bean, model);
                            } else {
                                //生成二维码
                                generateQRCodeImage(bean, model);
                            }
                        } else {
                            generateQRCodeImage(bean, model);

                        }
                    }
                });
            }
        });


    }

    /**
     * 生成二维码
     */
    private void generateQRCodeImage(ImageMarkResourceBean bean, QRCodeGroupElementModel model) {
        // When the group has no image box element, generation is skipped, and no completion
        // reaches the view from this path.
        ImageBoxElementModel imageBoxElementModel = QRCodeGenerator.getQRCodeImageBoxElementModel(model);
        QRCodeGenerator.QRCodeInfo info = new QRCodeGenerator.QRCodeInfo(model.getMetaInfo());
        QRCodeUtil.QRCodeCallback callback = new QRCodeUtil.QRCodeCallback() {
            @Override
            public void onFrontImagePrepared(Bitmap icon, Bitmap bitmap) {

            }

            @Override
            public void onIconPrepared(Bitmap bitmap) {

            }

            @Override
            public void onQRCodeResultBitmapPrepared(String urlMd5, Bitmap bitmap) {
                // The millisecond timestamp gives each rendered QR code its own file in the temp
                // directory.
                String url = StoragePaths.qrcodeTempDir + System.currentTimeMillis() + ".png";
                FileUtils.saveBitmap(bitmap, url);
                // The image box is pointed at the saved file before fonts are checked, so the
                // completed model shows the new QR code.
                QRCodeGenerator.updateQRCoeeImageBoxElementUrl(model, url);
                prepareResourceAsync(bean, model);
            }
        };
        if (imageBoxElementModel != null) {
            QRCodeUtil.generateQRCode(imageBoxElementModel, info, callback);
        }
    }


    private void prepareResourceAsync(ImageMarkResourceBean bean, QRCodeGroupElementModel model) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GroupElementUtils.disableSplitForPremium(bean, model);
                // The bean is attached to the model before the view receives it.
                model.setResourceBean(bean);

                // Fonts are checked only for the group's text elements; with none missing,
                // completion is reported at once, otherwise only after the download.
                List<FontResource> missingFonts = FontUtil.findMissingFonts(FontUtil.getTextElements(model));
                if (missingFonts == null || missingFonts.isEmpty()) {
                    getView().onPrepareResourceComplete(bean, model);
                } else {
                    prepareFonts(bean, model, missingFonts);
                }
            }
        });
    }

    private void applyModelToEditor(GroupElementModel model) {

        PainterEditor editor = getView().getCurrentEditor();
        if (editor != null) {
            //计算居中缩放
            ElementCenterUtils.centerAndFitGroup(editor.getPainterInfo(), model, true);
        }
    }

    /**
     * Text elements without a writing mode get "horizontal-tb", and those that already have one
     * are kept.
     */
    public static void fillDefaultWritingMode(GroupElementModel model) {
        List<BaseElement> elements = model.getElements();
        for (BaseElement element : elements) {
            if (element instanceof TextElementModel) {
                TextElementModel textElementModel = (TextElementModel) element;
                textElementModel.setWritingMode(textElementModel.getWritingMode() == null ? "horizontal-tb" : textElementModel.getWritingMode());
            }
        }
    }

    private void prepareFonts(ImageMarkResourceBean bean, @Nonnull final QRCodeGroupElementModel model, List<FontResource> missingFonts) {
        FontDownloader downloader = new FontDownloader(missingFonts);
        downloader.setCallback(new FontDownloader.DownloadCallback() {
            @Override
            public void onFinished(List<FontResource> fonts) {
                super.onFinished(fonts);
                // download finish
                FontUtil.fallbackUnavailableFonts(model);
                getView().onPrepareResourceComplete(bean, model);
            }
        });
        downloader.startDownload();
    }
}
