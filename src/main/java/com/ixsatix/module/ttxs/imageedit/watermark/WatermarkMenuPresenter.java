/*
 * Turns a picked watermark resource into a watermark model and hands it to the view for the
 * painter canvas, choosing a path by the resource's source. Models with a fixed template go
 * straight to history loading; others are parsed from their JSON record and then loaded by mark
 * id, built from a thumbnail, or added as an image sticker. History loading runs on the task
 * executor through WatermarkLoadRunnable and WatermarkLoadCallback into downloadImagesThenApply,
 * then prepareFonts fetches missing fonts before applyWatermark, which posts the final step to the
 * UI thread.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.common.font.FontDownloader;
import com.evrinia.daydaytobusiness.modle.Contacts;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.util.EditorElementUpdater;
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.bean.WatermarkRecordBean;
import com.ixsatix.painter.editor.common.ImageCacheRedirector;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkLogoInfo;
import com.ixsatix.painter.editor.model.watermark.WatermarkModelUtils;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.ixsatix.painter.editor.placement.util.ImageBoxElementUtil;
import com.ixsatix.module.ttxs.imageedit.util.FontUtils;
import com.ixsatix.painter.editor.typeset.text.TextInsetHelper;

import lib.base.app.core.mark.resource.manager.ImageMarkResourceManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WatermarkMenuPresenter extends WatermarkMenuContract.Presenter {

    /**
     * The custom path always passes isResource false, so applyWatermark ends in
     * replaceWatermarkByCustom with the history info, never in the resource replacement.
     */
    private void applyCustom(@NonNull ImageMarkResourceBean bean, @NonNull WatermarkElementModel model,
                             @Nullable WatermarkHistoryInfoBean historyInfoBean) {
        prepareFonts(bean, false, model, historyInfoBean);
    }

    private void loadFontsThenApply(@NonNull final ImageMarkResourceBean bean, final @NonNull WatermarkElementModel model,
                                    List<FontResource> fontList, final boolean isResource, WatermarkHistoryInfoBean historyInfoBean) {
        // Only the success callback is handled here; template fonts are refreshed before applying
        // so the model picks up the newly cached files.
        FontDownloader downloader = new FontDownloader(fontList);
        downloader.setDownloadCallback(new FontDownloader.DownloadCallback() {
            @Override
            public void onCompleteSuccess(List<FontResource> allCacheFile) {
                super.onCompleteSuccess(allCacheFile);
                FontUtils.refreshTemplateFonts(model.getFixedTemplate());
                applyWatermark(bean, isResource, model, historyInfoBean);
            }
        });
        downloader.start();
    }

    private void buildFromThumbnail(@NonNull final ImageMarkResourceBean bean, @NonNull String url) {
        // The observer keeps the last emitted value as the local file path and acts only in
        // onComplete; an error reports the bean to the view as failed.
        ImageCacheRedirector.getInstance().download(url).a(new Observer<Object>() {
            private String path;

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object o) {
                this.path = (String) o;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                getView().onPrepareResourceFailed(bean);
            }

            @Override
            public void onComplete() {
                // The ids are copied before history loading because WatermarkLoadRunnable looks up
                // history by the model's record id.
                WatermarkElementModel model = WatermarkModelFactory.createFromImage(path);
                model.setCustomId(bean.getCustomId());
                model.setRecordId(bean.getRecordId());
                model.setSourceId(bean.getSourceId());
                loadHistoryAsync(bean, model);
            }
        });
    }

    private void loadHistoryAsync(@NonNull ImageMarkResourceBean bean, @NonNull WatermarkElementModel model) {
        // History loading runs off the calling thread; its callback continues with
        // downloadImagesThenApply.
        TaskExecutor.getInstance().execute(new WatermarkLoadRunnable(this, model, bean));
    }

    @NonNull
    private float[] getEditorSize() {
        // Falls back to 0 by 0 when there is no current editor or its painter info has no layouts;
        // otherwise only the first layout's size is used.
        float width = 0, height = 0;
        PainterEditor editor = getView().getCurrentEditor();
        if (editor != null) {
            List<PainterInfo.Layout> layouts = editor.getPainterInfo().getLayouts();
            if (layouts.size() > 0) {
                PainterInfo.Layout layout = layouts.get(0);
                width = layout.getWidth();
                height = layout.getHeight();
            }
        }

        float[] sizes = new float[2];
        sizes[0] = width;
        sizes[1] = height;
        return sizes;
    }

    @NonNull
    private WatermarkElementModel applyRecord(@NonNull WatermarkRecordBean record, @NonNull WatermarkElementModel model) {
        model.setWaterType(record.getWaterType());

        List<WatermarkRecordBean.WatermarkTextBean> texts = record.getInputTexts();
        GroupElementModel groupModel = WatermarkCacheManager.getInstance().getGroupElement(model.getMarkId(), texts.size() - 1);
        model.setTextFontFamily(record.getFontName());

        WatermarkLogoInfo logoInfo = model.getLogo();
        if (logoInfo != null) {
            String path = record.getLogoImageUrl();
            model.setLogoUrl(path);
            // The logo is enabled only when the record has a non-empty logo URL; a model without
            // logo info ignores the URL.
            logoInfo.setEnable(!TextUtils.isEmpty(path));
        }

        model.setOpacity(record.getAlpha());
        // The stored color index is one-based: 1 picks the first entry of the record's color list,
        // and 0 or below leaves the model's color unchanged.
        int colorIndex = record.getColorIndex() - 1;
        WaterMarkContentModel.ColorInfo color = null;
        if (colorIndex >= 0) {
            color = record.content.style.content.colorInfo.get(colorIndex);
            model.setColor(color.textcolor);
        }

        String input = null;
        List<Contacts> contacts = new ArrayList<>();
        for (int index = 0; index < record.getInputTexts().size(); index++) {
            WatermarkRecordBean.WatermarkTextBean textBean = record.getInputTexts().get(index);
            if (index == 0) {
                input = textBean.inputValue;
            } else {
                Contacts contactsBean;
                contactsBean = new WatermarkContact();
                contactsBean.type = textBean.category;
                contactsBean.placeholdertext = textBean.inputValue;
                contacts.add(contactsBean);
            }
        }

        // Group content is filled only when the cache holds a group element for this mark id and
        // contact count, using the size from getEditorSize.
        if (groupModel != null) {
            float[] sizes = getEditorSize();
            WatermarkModelUtils.fillGroupContent(model, groupModel, input, contacts, sizes[0], sizes[1]);
        }

        // Only image elements flagged for color change take the effect color, and only when the
        // record chose a color.
        if (color != null) {
            for (WatermarkImageElementModel imageModel : model.getAllWatermarkImageElements()) {
                if (imageModel.isColorChange()) {
                    imageModel.setColor(color.effectcolor);
                }
            }
        }

        // Each input text's font size is multiplied by the factor from
        // TextInsetHelper.computeFontScale with 0.5 and 1.0; for example, a factor of 0.8 turns
        // size 40 into 32.
        for (WatermarkTextElementModel text : model.getAllInputTextElements()) {
            float fontSize = text.getFontSize();
            float scaleSize = 0.5F;
            float spaceSize = TextInsetHelper.computeFontScale(text, scaleSize, 1.0F);
            fontSize *= spaceSize;
            text.setFontSize(fontSize);
        }

        return model;
    }


    /**
     * 检查水印所需字体，缺失时先下载再应用
     */
    private void prepareFonts(@NonNull final ImageMarkResourceBean bean, final boolean isResource, @NonNull final WatermarkElementModel model, @Nullable final WatermarkHistoryInfoBean historyInfoBean) {
        // The font check runs on the task executor; applyWatermark then posts its own step back to
        // the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FontResource> list = FontUtils.filterMissingFonts(FontUtils.collectFonts(model));
                // A null or empty list of missing fonts means there is nothing to fetch, so the
                // watermark is applied at once.
                if (list == null || list.isEmpty()) {
                    applyWatermark(bean, isResource, model, historyInfoBean);
                } else {
                    loadFontsThenApply(bean, model, list, isResource, historyInfoBean);
                }
            }
        });
    }

    /**
     * 从exist资源来的
     */
    private void applyFromExisting(@Nullable Activity activity, @NonNull ImageMarkResourceBean bean, @Nullable WatermarkElementModel elementModel) {
        // A model that already carries a fixed template skips record parsing and goes straight to
        // history loading.
        if (elementModel != null && elementModel.getFixedTemplate() != null) {
            //如果模板不为空，就不去加载
            loadHistoryAsync(bean, elementModel);
        } else {
            resolveWatermark(activity, bean);
        }
    }


    /**
     * 水印中图片下载完成后进行最终的填充
     */
    final void downloadImagesThenApply(@NonNull final ImageMarkResourceBean bean, final @NonNull WatermarkElementModel model, @Nullable WatermarkHistoryInfoBean historyInfoBean) {
        // Only non-empty image box URLs are downloaded; when there are none, the model is applied
        // at once.
        List<String> urls = new ArrayList<>();
        for (ImageBoxElementModel imageModel : model.getAllImageBoxElements()) {
            String url = imageModel.getUrl();
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }

        if (urls.size() == 0) {
            applyCustom(bean, model, historyInfoBean);
            return;
        }

        List observables = new ArrayList<>();
        for (String url : urls) {
            observables.add(ImageCacheRedirector.getInstance().download(url));
        }

        // Emitted items are ignored; applyCustom runs on either error or completion, so a failed
        // image download still lets the watermark be applied.
        io.reactivex.i.N(observables).a(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                applyCustom(bean, model, historyInfoBean);
            }

            @Override
            public void onComplete() {
                applyCustom(bean, model, historyInfoBean);
            }
        });
    }

    private void resolveWatermark(@Nullable final Activity activity, @NonNull final ImageMarkResourceBean bean) {
        //下面根据不同来源的水印进行解析
        final WatermarkRecordBean record = ElementGsonProvider.getGson().fromJson(bean.getRecord(), WatermarkRecordBean.class);
        // A record that parses to null ends here without notifying the view.
        if (record == null) {
            return;
        }

        long markId = bean.getMarkId();
        long oldMarkId = bean.getOldMarkId();
        // With neither a mark id nor an old mark id there is no template to load, so the model is
        // built from the record's thumbnail image.
        if (markId <= 0 && oldMarkId <= 0) {
            buildFromThumbnail(bean, record.getThumbImageUrl());
            return;
        }

        // Water type 2 and records with curves are not rebuilt as editable watermarks; they are
        // added as image stickers, stretched to the full canvas width only for water type 2.
        boolean isFixedType = record.getWaterType() == 2;
        boolean fixed = isFixedType || (record.content != null && record.content.style != null && record.content.style.content.curves != null);
        if (fixed) {
            insertStickImage(bean, record.getThumbImageUrl(), isFixedType);
        } else {
            ElementLoader.ElementLoadCallback callback = new ElementLoader.ElementLoadCallback() {

                @Override
                public void onFailed(String msg) {
                    getView().onPrepareResourceFailed(bean);
                }

                @Override
                public void onStart() {

                }

                @UiThread
                @Override
                public void onLoaded(@Nullable BaseElement element) {
                    // Anything other than a WatermarkElementModel, including null, is reported to
                    // the view as a failed resource.
                    if ((element instanceof WatermarkElementModel)) {
                        //加载成功
                        element.setRecordId(bean.getRecordId());
                        element.setCustomId(bean.getCustomId());
                        element.setSourceId(bean.getSourceId());
                        // The ids are set first so that the history lookup in
                        // WatermarkLoadRunnable uses this bean's record id.
                        loadHistoryAsync(bean, applyRecord(record, (WatermarkElementModel) element));
                    } else {
                        getView().onPrepareResourceFailed(bean);
                    }
                }
            };

            // The old mark id takes priority when both ids are set.
            if (oldMarkId > 0) {
                ElementLoader.getInstance().loadByOldMarkId(activity, oldMarkId, callback);
            } else {
                ElementLoader.getInstance().loadByMarkId(activity, markId, 0, callback);
            }
        }
    }

    private void insertStickImage(@NonNull final ImageMarkResourceBean bean, @NonNull final String url, final boolean fixedHeight) {
        ImageCacheRedirector.getInstance().download(url).a(new Observer<Object>() {
            String localPath;

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object o) {
                this.localPath = (String) o;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                getView().onPrepareResourceFailed(bean);
            }

            @Override
            public void onComplete() {
                PainterEditor editor = getView().getCurrentEditor();
                // Without a current editor the downloaded image is dropped and the view is not
                // finished.
                if (editor == null) {
                    return;
                }

                StickElementModel sticker = new StickElementModel();
                sticker.setType("image");
                sticker.setSelected(true);
                sticker.setUrl(url);
                int[] widthAndHeight = ImageSizeUtils.getImageSize(localPath);
                sticker.setNaturalWidth(widthAndHeight[0]);
                sticker.setNaturalHeight(widthAndHeight[1]);

                float editorWidth = editor.getCanvasWidth();
                float editorHeight = editor.getCanvasHeight();
                // Fixed-height mode fits the sticker to the canvas width, keeps its aspect ratio
                // and centers it vertically: on a 1080 by 1920 canvas a 500 by 250 image becomes
                // 1080 by 540 with top (1920 - 540) / 2 = 690.
                if (fixedHeight) {
                    sticker.setWidth(editorWidth);
                    sticker.setHeight(editorWidth * widthAndHeight[1] / widthAndHeight[0]);
                    sticker.setLeft(0);
                    sticker.setTop((editorHeight - sticker.getHeight()) / 2);
                } else {
                    ImageBoxElementUtil.fitInEditor(editor, sticker, sticker.getNaturalWidth(), sticker.getNaturalHeight());
                }

                editor.addElement(sticker);

                // The view is finished right after the sticker is added, so this path never
                // reaches applyWatermark.
                getView().finish();
            }
        });
    }

    void replaceByResource(@Nullable Activity activity, @NonNull final ImageMarkResourceBean bean) {
        // The loading dialog shown in onStart is dismissed in both onFailed and onLoaded.
        ElementLoader.getInstance().loadByMarkId(activity, bean.getMarkId(), 0, new ElementLoader.ElementLoadCallback() {

            @Override
            public void onFailed(String msg) {
                // A failure with an empty message falls back to the generic network error string.
                ToastHelper.showText(TextUtils.isEmpty(msg) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : msg);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onLoaded(@NonNull BaseElement element) {
                getView().dismissLoadingDialog();
                if ((element instanceof WatermarkElementModel)) {
                    //加载成功
                    EditorElementUpdater.EditorElementUpdateHelper.update(getView().getCurrentEditor(), element);
                    getView().replaceWatermarkByResource(bean, (WatermarkElementModel) element);
                } else {
                    ToastHelper.showTextRes(R.string.mark_resource_app_not_support);
                }
            }
        });
    }

    /**
     * 开始应用水印到画布
     *
     * @param resourceBean    元数据
     * @param isFromResource  是否从原始资源来
     * @param model           水印模板
     * @param historyInfoBean 历史记录
     */
    @SuppressLint("WrongThread")
    @WorkerThread
    public void applyWatermark(@NonNull final ImageMarkResourceBean resourceBean, final boolean isFromResource, final @NonNull WatermarkElementModel model,
                        final @Nullable WatermarkHistoryInfoBean historyInfoBean) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Results for a resource that is no longer the last one clicked are not applied,
                // so a slow load cannot replace a newer choice.
                if (!getView().isLastClickResource(resourceBean)) {
                    //点击的已经不是这个resource了
                    ImageMarkResourceManager.getInstance().getTracker().reset(resourceBean);
                    return;
                }
                // Only models from the original resource are updated in the editor first; custom
                // models go to replaceWatermarkByCustom together with their history info.
                if (isFromResource) {
                    EditorElementUpdater.EditorElementUpdateHelper.update(getView().getCurrentEditor(), model);
                }
                if (isFromResource) {
                    getView().replaceWatermarkByResource(resourceBean, model);
                } else {
                    getView().replaceWatermarkByCustom(resourceBean, model, historyInfoBean);
                }
            }
        };
        // The work is posted to the UI thread because this method is reached from executor, font
        // download and history callbacks.
        runOnUiThread(runnable);
    }

    public void applyFromResource(@Nullable Activity activity, @NonNull ImageMarkResourceBean bean, @Nullable WatermarkElementModel model) {
        // Recent custom, recent dam and dam resources go through applyFromExisting; any other
        // resource is loaded from its model's URLs, and with a null model nothing happens.
        if (bean.isRecentCustom() || bean.isRecentDam() || bean.isDam()) {
            applyFromExisting(activity, bean, model);
        } else if (model != null) {
            ElementUrlLoader.ModelLoaderHelper.load(model, new ElementUrlLoader.LoadCallback<WatermarkElementModel>() {
                @Override
                public void onFailed(boolean tempIsEnd) {
                    getView().onPrepareResourceFailed(bean);
                }

                @SuppressLint("WrongThread")
                @Override
                public void onLoaded(WatermarkElementModel resultModel) {
                    // Resource models skip the history and font steps and are applied with
                    // isFromResource true and no history info.
                    applyWatermark(bean, true, resultModel, null);
                }
            });
        }
    }
}
