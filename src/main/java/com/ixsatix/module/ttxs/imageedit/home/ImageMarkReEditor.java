/*
 * Rebuilds an editable canvas from a saved template record and then opens the editor. start shows
 * a loading dialog and fetches the record for taskId on the io scheduler. On the computation
 * scheduler it parses the record's JSON content into one PainterInfo per layout. On the main
 * thread it stores these in the shared painterInfos list, gives each element its identify and
 * defaults, and appends background, mosaic, line frame and inner border elements. It then preloads
 * every distinct remote image URL and checks for missing fonts on a TaskExecutor task. Finally it
 * fixes tag elements, starts ImageMarkActivity with taskId and finishes the calling activity.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.font.FontDownloadListener;
import com.ixsatix.foundations.framework.http.HttpClientHolder;
import com.ixsatix.foundations.framework.model.BaseModel;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.http.HttpResult;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyContent;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.layout.LayoutConverter;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper;
import com.ixsatix.painter.editor.util.FontUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageMarkReEditor extends BaseModel {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ImageMarkReEditor instance;
    private final ImageMarkService recordApi;
    /**
     * 原始模版数据
     */
    RecordBodyBean recordBody;

    /**
     * 基础图层
     */
    private final List<PainterInfo> painterInfos = new ArrayList<>();

    private ImageMarkReEditor() {
        recordApi = createService(HttpClientHolder.getClient(), ImageMarkService.class);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static ImageMarkReEditor getInstance() {
        if (instance == null) {
            synchronized (ImageMarkReEditor.class) {
                if (instance == null) {
                    instance = new ImageMarkReEditor();
                }
            }
        }
        return instance;
    }

    /**
     * 修复 tags
     */
    private void fixTagsAndFinish(Activity activity, long taskId, List<PainterInfo> painterInfos) {
        // Every TagElementModel in every painter gets fixedTagModel before the editor starts. The
        // painters stay in the painterInfos field, which getPainterInfos exposes.
        for (PainterInfo painterInfo : painterInfos) {
            List<BaseElement> allElements = painterInfo.getAllElements(false);
            for (BaseElement element : allElements) {
                if (element instanceof TagElementModel) {
                    ((TagElementModel) element).fixedTagModel();
                }
            }
        }
        // Starts the editor with only the task id and then finishes the activity that called
        // start.
        ImageMarkActivity.startWithWorkId(taskId);
        activity.finish();
    }

    private void preloadRemoteImages(Activity activity, LoadingDialog dialog,
                                     List<PainterInfo> painterInfos, long taskId) {
        // A HashSet, so a URL used by several elements or pages is loaded once.
        Set<String> unSync = new HashSet<>();
        for (PainterInfo painterInfo : painterInfos) {
            List<BaseElement> allElements = painterInfo.getAllElements(true);
            for (BaseElement element : allElements) {
                unSync.addAll(element.getRemoteImageUrls());
            }
        }

        List<Observable<?>> observables = new ArrayList<>();
        for (String url : unSync) {
            Observable<?> eventMasterImageSaved = ImageFileCache.getInstance().loadAsync(url, false);
            observables.add(eventMasterImageSaved);
        }
        // With no remote images there is nothing to merge, so it goes straight to the font step.
        if (observables.size() == 0) {
            proceedToFontDownload(activity, dialog, painterInfos, taskId);
            return;
        }
        // merge completes after every load completes, but the first load error ends it at once. In
        // both cases the flow moves on to fonts, so a failed image does not stop re-editing.
        Observable.merge(observables)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        proceedToFontDownload(activity, dialog, painterInfos, taskId);
                    }

                    @Override
                    public void onComplete() {
                        proceedToFontDownload(activity, dialog, painterInfos, taskId);
                    }
                });
    }

    /**
     * The dismiss is handed to ThreadUtils.post rather than called directly, because
     * downloadMissingFonts calls this from a TaskExecutor task.
     */
    private void dismissDialog(LoadingDialog dialog) {
        ThreadUtils.post(dialog::dismiss);
    }

    /**
     * For each layout, builds the elements that the record holds as layout fields rather than as
     * elements. These are the background (url, color, gradient, watermark flag, natural size and
     * transform), an optional mosaic, an optional line frame and an optional inner border.
     */
    private void addBackgroundElements(PainterInfo painterInfo) {
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            BackgroundElementModel backgroundElementModel = new BackgroundElementModel();
            backgroundElementModel.setUrl(layout.getBackgroundImage());
            backgroundElementModel.setColor(layout.getBackgroundColor());
            backgroundElementModel.setGradient(layout.getBackgroundGradient());
            backgroundElementModel.setWatermarkEnable(layout.isBackgroundWatermarkEnable());
            HashMap<String, Object> extra = backgroundElementModel.getMetaInfo();
            // Only when the layout metadata has a "thirdParty" entry is it copied to the
            // background, along with the origin URL that ThirdPartyDataParser derives from that
            // metadata.
            Object painterMeta = layout.getMetaInfo().get("thirdParty");
            if (painterMeta != null) {
                extra.put("thirdParty", painterMeta);
                backgroundElementModel.setOriginUrl(ThirdPartyDataParser.getMattingUrl(layout.getMetaInfo()));
            }
            PainterInfo.Layout.BackgroundImageInfo backgroundImageInfo = layout.getBackgroundImageInfo();
            if (backgroundImageInfo != null) {
                backgroundElementModel.setNaturalWidth(backgroundImageInfo.getWidth());
                backgroundElementModel.setNaturalHeight(backgroundImageInfo.getHeight());
                backgroundElementModel.setImageTransform(backgroundImageInfo.getTransform());
            }
            // All four elements are added with index -1 in this order, so their relative position
            // in the layout depends on the order of these calls.
            layout.addElement(backgroundElementModel, -1);
            MosaicElementModel mosaicElementModel = LayoutConverter.fromLayoutMosaic(layout);
            if (mosaicElementModel != null) {
                layout.addElement(mosaicElementModel, -1);
            }
            LineFrameBackgroundElementModel lineFrameElementModel = LayoutConverter.fromLayoutBackground(layout);
            if (lineFrameElementModel != null) {
                layout.addElement(lineFrameElementModel, -1);
            }
            InnerBorderElementModel innerBorderElementModel = LayoutConverter.fromLayoutBorder(layout);
            if (innerBorderElementModel != null) {
                // The inner border takes the layout's batchId as its identify. Other elements
                // built here keep whatever identify their constructor gave, because
                // prepareElements has already run.
                applyBatchIdentify(layout.getMetaInfo().get("batchId"), innerBorderElementModel);
                layout.addElement(innerBorderElementModel, -1);
            }
        }
    }

    /**
     * Only Double and Float ids are read, and they are truncated to long. For example, 12345.0
     * gives 12345, while 0.7 gives 0. Null, any other type, or a value that truncates to 0 leaves
     * the element's identify unchanged.
     */
    private void applyBatchIdentify(Object id, BaseElement element) {
        long batchId = 0;
        if (id instanceof Double) {
            batchId = ((Double) id).longValue();
        } else if (id instanceof Float) {
            batchId = ((Float) id).longValue();
        }
        if (batchId != 0) {
            element.setIdentify(batchId);
        }
    }

    private void proceedToFontDownload(Activity activity, LoadingDialog dialog, List<PainterInfo> painterInfos, long taskId) {
        downloadMissingFonts(activity, dialog, painterInfos, taskId);
    }

    private void prepareElements(PainterInfo painterInfo) {
        // Runs before addBackgroundElements in start, so only the elements stored in the record
        // are visited here.
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            List<BaseElement> elements = layout.getAllElements(true);
            for (BaseElement element : elements) {
                HashMap<String, Object> extra = element.getMetaInfo();
                // Each element first gets a fresh identify. A nonzero batchId then replaces it, so
                // elements sharing a batchId end up with the same identify.
                long identify = BaseElement.getNextIdentify();
                element.setIdentify(identify);
                Object statInfoId = extra.get("batchId");
                applyBatchIdentify(statInfoId, element);

                // A sticker's image URL is written back with setUrl only when it is non-empty and
                // the element has no image effects.
                if (element instanceof StickElementModel) {
                    String url = element.getImageUrl();
                    if (!TextUtils.isEmpty(url) && !((ImageBoxElementModel) element).hasImageEffects()) {
                        ((StickElementModel) element).setUrl(url);
                    }
                } else if (element instanceof TextElementModel) {
                    TextElementUtils.initTextDefaults((TextElementModel) element);
                } else if (element instanceof WatermarkElementModel2) {
                    // Watermarks are reset to cover the full layout width and height.
                    WatermarkHelper.resetToFullscreen((WatermarkElementModel2) element, layout.getWidth(), layout.getHeight());
                }
            }
        }
    }

    private void downloadMissingFonts(Activity activity, LoadingDialog dialog, List<PainterInfo> painterInfos, long taskId) {
        // Runs on a TaskExecutor task tagged "DownloadFonts"/"ImageMarkReEdit". Missing fonts from
        // all painters are gathered into one list, so the user sees a single download dialog.
        TaskExecutor.getInstance().executeWithTag("DownloadFonts", "ImageMarkReEdit", () -> {
            List<FontResource> missTTFNameList = new ArrayList<>();
            for (PainterInfo painterInfo : painterInfos) {
                List<FontResource> fontResources = FontUtil.findMissingFonts(painterInfo);
                if (fontResources != null) {
                    missTTFNameList.addAll(fontResources);
                }
            }

            // With no missing fonts, the dialog is dismissed and the editor opens directly from
            // this task.
            if (missTTFNameList.isEmpty()) {
                dismissDialog(dialog);
                fixTagsAndFinish(activity, taskId, painterInfos);
                return;
            }

            dismissDialog(dialog);
            // onSuccess, onListLoaded, onError and onComplete each continue to fixTagsAndFinish,
            // so a font download failure still opens the editor. onStart, onProgress and
            // onDownloaded do nothing.
            FontUtil.postDownloadDialog(activity, missTTFNameList, new FontDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String lid) {
                    fixTagsAndFinish(activity, taskId, painterInfos);
                }

                @Override
                public void onProgress(String lid, float progress) {

                }

                @Override
                public void onDownloaded(String lid, File fontFile) {

                }

                @Override
                public void onListLoaded(List<FontResource> fonts) {
                    fixTagsAndFinish(activity, taskId, painterInfos);
                }

                @Override
                public void onError() {
                    fixTagsAndFinish(activity, taskId, painterInfos);
                }

                @Override
                public void onComplete() {
                    fixTagsAndFinish(activity, taskId, painterInfos);
                }
            });
        });
    }

    /**
     * 从模版恢复画布
     */
    public void start(Activity activity, int type, long taskId) {
        // The dialog is dismissed on error, on an empty result, or in the font step before the
        // editor opens.
        LoadingDialog dialog = new LoadingDialog(activity, R.string.loading, 0);
        dialog.show();
        this.recordApi
                .fetchTemplateRecord(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<HttpResult<RecordBodyBean>, List<PainterInfo>>() {
                    @Override
                    public List<PainterInfo> apply(HttpResult<RecordBodyBean> data) throws Exception {
                        // A null data returns null from map. RxJava 2 turns that into a
                        // NullPointerException, so this case also ends in onError with the network
                        // error toast.
                        if (data != null) {
                            recordBody = data.getData();
                            // The template content is a JSON string inside the record, parsed with
                            // the element-aware Gson from ElementGsonProvider.
                            RecordBodyContent content = ElementGsonProvider.getGson().fromJson(
                                    data.getData().getContent(),
                                    RecordBodyContent.class
                            );
                            List<PainterInfo.Layout> layoutList = content.getLayouts();
                            List<PainterInfo> results = new ArrayList<>();
                            for (PainterInfo.Layout layout : layoutList) {
                                PainterInfo painterInfo = new PainterInfo();
                                // Each layout becomes its own PainterInfo whose size is the layout
                                // size with the fraction dropped; for example, 1080.6 becomes
                                // 1080.
                                painterInfo.setWidth((int) layout.getWidth());
                                painterInfo.setHeight((int) layout.getHeight());
                                painterInfo.addLayout(layout);
                                results.add(painterInfo);
                            }
                            return results;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PainterInfo>>() {
                    // Holds the single list from onNext until onComplete, where the work happens
                    // on the main thread.
                    List<PainterInfo> result;

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        dialog.dismiss();
                        ToastUtils.show(R.string.network_error);
                    }

                    @Override
                    public void onComplete() {
                        // painterInfos is cleared and refilled only for a non-empty result, so an
                        // empty record leaves any earlier pages in place.
                        if (result != null && result.size() > 0) {
                            painterInfos.clear();
                            painterInfos.addAll(result);
                            for (PainterInfo painterInfo : painterInfos) {
                                prepareElements(painterInfo);
                                addBackgroundElements(painterInfo);
                            }
                            preloadRemoteImages(activity, dialog, painterInfos, taskId);
                        } else {
                            dialog.dismiss();
                            ToastUtils.show(R.string.network_error);
                        }
                    }

                    public void setResult(List<PainterInfo> result) {
                        this.result = result;
                    }

                    @Override
                    public void onNext(List<PainterInfo> result) {
                        setResult(result);
                    }
                });
    }

    public RecordBodyBean getRecordBody() {
        return recordBody;
    }

    /**
     * Returns the live list, not a copy; start refills it and clearPainterInfos empties it.
     */
    List<PainterInfo> getPainterInfos() {
        return painterInfos;
    }

    void clearPainterInfos() {
        painterInfos.clear();
    }
}
