package com.ixsatix.module.ttxs.photo.template.upload2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.oss.db.OssFileCache;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.photo.template.record.TemplateRecordManager;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.ttxs.imageedit.common.element.WorkDefaults;
import com.ixsatix.module.ttxs.imageedit.common.database.RecordRepository;
import com.ixsatix.module.ttxs.imageedit.common.mark.LocalImageUploader;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.home.MediaCompressor;
import com.ixsatix.module.ttxs.imageedit.util.ImageEffectUtils;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.module.ttxs.photo.templateedit.util.GsonHolder;
import com.ixsatix.module.ttxs.photo.templateedit.home.TemplateElementHelper;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateContentModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import io.reactivex.schedulers.Schedulers;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/***
 * 作品的保存
 */

public class TemplateWorkUploader extends LocalImageUploader {
    /**
     * Log tag used by uploadImageFile when an upload fails.
     */
    private static String TAG = TemplateWorkUploader.class.getSimpleName();

    /**
     * Template being saved. startUpload sets it, and later steps read it from executor and
     * upload-callback threads, hence volatile. Several callbacks skip their work when it is null.
     */
    private volatile ImageTemplateModel templateModel;
    /**
     * True when the model's work_id is zero or negative. In scheduleUpload it decides whether a
     * new record is created or an existing work is updated, and in saveWorkRecord whether the
     * 40000 ms shot delay is added.
     */
    private boolean isNewWork;
    /**
     * Retries left for fetchRecordIdWithRetry. It is reset to 1 after each success or final
     * failure, so each chain makes at most two attempts. Because it is an instance field, chains
     * running at the same time on one uploader share it.
     */
    private int retryCount = 1;
    /**
     * Built during construction, after the superclass constructor has run, so getHelper() is
     * already usable here. uploadTemplate invokes it when autoSave is true.
     */
    private final Function2<ImageTemplateModel, WorkCallback, Unit> debouncedSave = createDebouncedSave();
    /**
     * Static, so every instance writes the same stage times. resetTimestamps zeroes them when an
     * upload starts, and saveWorkRecord reports them when a preview path was given.
     */
    private static long uploadStartTime, renderStartTime, requestStartTime, uploadEndTime, requestEndTime;

    /**
     * Reads only the image header: with inJustDecodeBounds set, decodeFile fills outWidth and
     * outHeight without allocating pixels. For a null or empty path it returns null, so setPreview
     * later receives null.
     */
    private UpLoadWorkContent.PreviewInfo buildPreviewInfo(String path, String url) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        UpLoadWorkContent.PreviewInfo previewInfo = new UpLoadWorkContent.PreviewInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        previewInfo.setWidth(options.outWidth);
        previewInfo.setHeight(options.outHeight);
        previewInfo.setUrl(url);
        return previewInfo;
    }

    /**
     * Serializes the content model, and on the first call also rewrites it: image-box colors are
     * aggregated, background image boxes become layout backgrounds, the layouts are stored on the
     * model and painterInfo is cleared. Later calls find painterInfo null and serialize the stored
     * layouts unchanged. Because hasUnshotableElements reads painterInfo, callers compute the shot
     * flag before calling this.
     */
    private String serializeContent(ImageTemplateContentModel contentModel) {
        PainterInfo painterInfo = contentModel.getPainterInfo();
        if (painterInfo != null) {
            ArrayList<PainterInfo.Layout> layouts = (ArrayList<PainterInfo.Layout>) painterInfo.getLayouts();
            normalizeImageBoxes(layouts);
            convertLayoutBackgrounds(layouts);
            contentModel.setLayouts(layouts);
            // Clearing painterInfo keeps it out of the JSON and also marks the conversion as done.
            contentModel.setPainterInfo(null);
        }
        return GsonHolder.getGson().toJson(contentModel);
    }

    /**
     * Creates a new work record. It builds the upload content with a fresh client cache code and
     * the given shot delay. It then either reports a record id already stored locally for the same
     * JSON, or stores the JSON locally and asks the server for an id. Only scheduleUpload calls
     * it, for new works, with 40000.
     */
    private void submitWorkWithDelay(int delayMs, final WorkCallback callback) {
        String clientCacheCode = "refactor-" + TemplateRecordManager.newTemplateRecordId();
        UpLoadWorkContent content = new UpLoadWorkContent();
        content.setType(templateModel.type);
        content.setSource_id(templateModel.material_id);
        content.setClient_cache_code(clientCacheCode);
        content.setPlatform_id(0);
        // Must run before setContent below, because serializeContent clears painterInfo and
        // hasUnshotableElements would then return false. Example: a layout holding a video element
        // gives shot false here.
        content.setShot(!hasUnshotableElements());
        HashMap<String, Object> shotConfig = new HashMap<>();
        shotConfig.put("delay", delayMs);
        content.setShotConfig(shotConfig);
        content.setContent(serializeContent(templateModel.getContentModel()));
        WorkDefaults.applyDefaultWorkTitle(content);
        // getEnabled() carries the autoSave flag set in uploadTemplate.
        WorkDefaults.applyWorkRepositoryType(content, getEnabled());
        String json = new Gson().toJson(content);
        // A positive id means this exact JSON already maps to a record, so the callback gets that
        // id without a server request.
        long recordId = RecordRepository.getInstance().getRecordId(json);
        if (recordId > 0) {
            callback.onSaved(recordId);
        } else {
            // The JSON is stored locally before the request, and fetchRecordIdWithRetry deletes it
            // once the server returns an id.
            RecordRepository.getInstance().saveRecordAsync(super.getStartTime(), "poster", json);
            fetchRecordIdWithRetry(json, callback);
        }
    }

    /**
     * Uploads the preview image at path. On success it rebuilds the model's layouts from
     * painterInfo, copies the watermark flags, and passes the preview's URL and size to
     * saveWorkRecord. An upload failure is reported through callback.onSaveFailed.
     */
    private void uploadWorkPreview(final long workId, final boolean showWatermark, final String path, final PainterInfo painterInfo, final TemplateUploadCallback callback) {
        CloudUploader.getInstance().upload(path, CloudStorage.CloudStorageRequest.newWorks(path), null).subscribe(new ApiObserver<CloudStorage>() {
            @Override
            public void onSuccess(CloudStorage cloudStorage) {
                uploadEndTime = System.currentTimeMillis();
                if (templateModel != null) {
                    if (templateModel.preview_info != null) {
                        templateModel.preview_info.setUrl(cloudStorage.fileUrl);
                    }
                    List<PainterInfo> list = new ArrayList();
                    list.add(painterInfo);
                    // The layouts are replaced before applyWatermarkFlags, which writes flags onto
                    // the model's current layouts, so the flags land on the rebuilt ones.
                    templateModel.getContentModel().setLayouts(buildLayouts(list));
                    applyWatermarkFlags(showWatermark, list);
                    // The local file at path is read for width and height, while the URL is the
                    // uploaded one.
                    UpLoadWorkContent.PreviewInfo previewInfo = buildPreviewInfo(path, cloudStorage.fileUrl);
                    saveWorkRecord(workId, path, previewInfo, callback);
                }
            }

            @Override
            public void onFailure(ApiException apiEx) {
                uploadEndTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onSaveFailed(apiEx.getMsg());
                }
            }
        });
    }

    /**
     * Collects every image box in painterInfo whose url is a local path and hands them to
     * resolveImageUrls. With none, or with painterInfo null, the callback gets an empty list at
     * once, and uploadImagesSequentially then goes straight to scheduleUpload.
     */
    private void getUploadedUrls(final ImageBoxListCallback callback) {
        List<ImageBoxElementModel> list = new ArrayList<>();
        ImageTemplateContentModel global = templateModel.getContentModel();
        PainterInfo painterInfo = global.getPainterInfo();
        if (painterInfo != null) {
            List<BaseElement> allElements = painterInfo.getAllElements();
            for (BaseElement baseElement : allElements) {
                if (baseElement instanceof ImageBoxElementModel) {
                    ImageBoxElementModel model = (ImageBoxElementModel) baseElement;
                    if (UrlChecks.isLocalPath(model.getUrl())) {
                        list.add(model);
                    }
                }
            }
        }
        if (list.size() > 0) {
            resolveImageUrls(list, callback);
        } else {
            callback.onImageBoxesResolved(list);
        }
    }

    /**
     * Runs on TaskExecutor after all element uploads. A new work goes through submitWorkWithDelay.
     * An existing one is updated in place with its stored preview_info and no image path, so
     * saveWorkRecord adds the 40000 ms shot delay itself.
     */
    private void scheduleUpload(final WorkCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                renderStartTime = System.currentTimeMillis();
                if (isNewWork) {
                    submitWorkWithDelay(40000, callback);
                } else {
                    requestStartTime = System.currentTimeMillis();
                    saveWorkRecord(templateModel.work_id, null, templateModel.preview_info, callback);
                }
            }
        });
    }

    /**
     * Prepares one layout for serialization. Local image urls are cleared from every element. Each
     * image box marked as background is turned into the layout's background fields and removed
     * from the element list. With two background boxes, both are removed and the later one's
     * values stay on the layout.
     */
    private void moveBackgroundImage(PainterInfo.Layout layout) {
        Iterator<BaseElement> iterator = layout.getElements().iterator();
        while (iterator.hasNext()) {
            BaseElement baseElement = iterator.next();
            // Local paths are device file paths, so they are dropped rather than sent.
            if (UrlChecks.isLocalPath(baseElement.getImageUrl())) {
                baseElement.setImageUrl(null);
            }
            if (baseElement instanceof ImageBoxElementModel) {
                ImageBoxElementModel model = (ImageBoxElementModel) baseElement;
                if (model.isBackgroundType()) {
                    PainterInfo.Layout.BackgroundImageInfo info = new PainterInfo.Layout.BackgroundImageInfo();
                    layout.setBackgroundImage(model.getUrl());
                    layout.setBackgroundColor(model.getFillColor());
                    layout.setBackgroundWatermarkEnable(model.isWatermarkEnable());
                    HashMap<String, Object> metaInfo = layout.getMetaInfo();
                    // Only the "thirdParty" meta entry is copied to the layout; the box's other
                    // meta entries go with the removed box.
                    Object object = model.getMetaInfo().get("thirdParty");
                    if (object != null) {
                        metaInfo.put("thirdParty", object);
                    }
                    // Natural sizes are truncated to int; for example, 1080.7 becomes 1080.
                    info.setWidth((int) model.getNaturalWidth());
                    info.setHeight((int) model.getNaturalHeight());
                    try {
                        // The round trip through Gson gives the layout its own ElementTransform
                        // object. If parsing fails, the info keeps no transform.
                        String json = GsonHolder.getGson().toJson(model.getImageTransform());
                        ElementTransform transform = GsonHolder.getGson().fromJson(json, ElementTransform.class);
                        info.setTransform(transform);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    info.setOpacity(model.getImageOpacity());
                    layout.setBackgroundImageInfo(info);
                    // Removal goes through the iterator because the list is being iterated;
                    // removing through the list itself would throw
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Renders a masked image box to a PNG under templateGenerateDir, named by the current time,
     * and uploads it through uploadElementImage. If the export fails, the box's own url is
     * uploaded instead, so the callback still gets a URL unless that upload fails.
     */
    private void exportElementImage(final ImageBoxElementModel model, final ImageUrlCallback callback) {
        final String path = StoragePaths.templateGenerateDir + System.currentTimeMillis() + ".png";
        GDElementExporter<ImageBoxElementModel> exporter = new GDElementExporter<>(model, path);
        exporter.export(new ExportCallback<Bitmap>() {

            @Override
            public void onExportSuccess(Bitmap bitmap, String s) {
                onBitmapExported(bitmap, s);
            }

            @Override
            public void onExportFail(Exception e) {
                uploadImageFile(model.getUrl(), callback);
            }

            // The exported location s is what gets uploaded as the rendered image.
            public void onBitmapExported(Bitmap bitmap, final String url) {
                if (!TextUtils.isEmpty(path)) {
                    uploadElementImage(url, model, callback);
                } else {
                    uploadImageFile(model.getUrl(), callback);
                }
            }
        });
    }

    /**
     * Uploads one local file as a works element and passes the cloud URL, or the error message, to
     * callback. A null callback is allowed.
     */
    private void uploadImageFile(String url, final ImageUrlCallback callback) {
        CloudUploader.getInstance().upload(url, CloudStorage.CloudStorageRequest.newWorksElements(url),null).subscribe(new ApiObserver<CloudStorage>() {
            @Override
            public void onSuccess(CloudStorage cloudStorage) {
                if (callback != null) {
                    callback.onUrlReady(cloudStorage.fileUrl);
                }
            }

            @Override
            public void onFailure(ApiException apiEx) {
                Logger.error(TAG, "record- uploadImage onFailure:" + apiEx.getMessage());
                if (callback != null) {
                    callback.onUrlFailed(apiEx.getMsg());
                }
            }
        });
    }

    /**
     * Makes two uploads in a row. The rendered file goes first and its URL goes into the box's
     * imageUrl. The box's own url goes second, and its URL is what callback receives. If the first
     * upload fails, only the second is done, so callback's result always describes the original
     * image.
     */
    private void uploadElementImage(String url, final ImageBoxElementModel model, final ImageUrlCallback callback) {
        uploadImageFile(url, new ImageUrlCallback() {
            @Override
            public void onUrlReady(String urlReady) {
                model.setImageUrl(urlReady);
                uploadImageFile(model.getUrl(), callback);
            }

            @Override
            public void onUrlFailed(String errorMsg) {
                uploadImageFile(model.getUrl(), callback);
            }
        });
    }

    /**
     * Applies moveBackgroundImage to each layout in order.
     */
    private void convertLayoutBackgrounds(ArrayList<PainterInfo.Layout> layouts) {
        for (int i = 0; i < layouts.size(); i++) {
            moveBackgroundImage(layouts.get(i));
        }
    }

    /**
     * Uploads the boxes one at a time, recursing from each upload callback with index + 1. Once
     * index passes the end, or the list is empty, scheduleUpload continues. Example: with three
     * boxes, calls run for index 0, 1 and 2, and index 3 triggers scheduleUpload. The first
     * failure reports onSaveFailed and stops the chain, and earlier boxes keep their cloud URLs.
     */
    private void uploadImagesSequentially(final List<ImageBoxElementModel> models, final int index, final WorkCallback callback) {
        if (models.size() == 0 || index >= models.size()) {
            scheduleUpload(callback);
            return;
        }
        ImageBoxElementModel imageBoxElementModel = models.get(index);
        // Null entries are skipped without an upload.
        if (imageBoxElementModel == null) {
            uploadImagesSequentially(models, index + 1, callback);
            return;
        }
        final String mask = imageBoxElementModel.getMask();
        // Masked images are rendered first so that the upload includes the mask result. Videos and
        // unmasked boxes upload their file as it is.
        if (!imageBoxElementModel.isVideoResourceType() &&
                !TextUtils.isEmpty(mask)) {
            final ImageBoxElementModel model = imageBoxElementModel;
            final ImageUrlCallback imageCall = new ImageUrlCallback() {
                @Override
                public void onUrlReady(String url) {
                    // The original local path is cached against the cloud URL, so a later save
                    // finds it in resolveImageUrls and skips this upload.
                    OssFileCache.getInstance().saveFile(model.getUrl(), url, model.getType());
                    model.setUrl(url);
                    uploadImagesSequentially(models, index + 1, callback);
                }

                @Override
                public void onUrlFailed(String errorMsg) {
                    callback.onSaveFailed(errorMsg);
                    ImageMarkStatisticUtils.logRecordAddFail(errorMsg, null, "workId" + ":" + templateModel.work_id, "poster");
                }
            };
            exportElementImage(imageBoxElementModel, imageCall);
        } else {
            final ImageBoxElementModel model = imageBoxElementModel;
            // Only image, gif and video start an upload; see uploadByResourceType.
            uploadByResourceType(model.getUrl(), model.getResourceType(), new ApiObserver<CloudStorage>() {
                @Override
                public void onSuccess(CloudStorage cloudStorage) {
                    OssFileCache.getInstance().saveFile(model.getUrl(), cloudStorage.fileUrl, model.getResourceType());
                    model.setUrl(cloudStorage.fileUrl);
                    uploadImagesSequentially(models, index + 1, callback);
                }

                @Override
                public void onFailure(ApiException apiEx) {
                    ImageMarkStatisticUtils.logRecordAddFail(apiEx.getMsg(), null, "workId" + ":" + templateModel.work_id, "poster");
                    callback.onSaveFailed(apiEx.getMsg());
                }
            });
        }
    }

    /**
     * Replaces each local url that OssFileCache already maps to a cloud URL, and returns only the
     * boxes that still need an upload. Unknown paths are saved to the cache with a null URL, which
     * uploadImagesSequentially overwrites after a successful upload.
     */
    private void resolveImageUrls(List<ImageBoxElementModel> list, ImageBoxListCallback callback) {
        List<ImageBoxElementModel> unResolvedList = new ArrayList<>();
        for (ImageBoxElementModel model : list) {
            String cachedUrl = OssFileCache.getInstance().getUrlByPath(model.getUrl());
            if (!TextUtils.isEmpty(cachedUrl)) {
                model.setUrl(cachedUrl);
            } else {
                OssFileCache.getInstance().saveFile(model.getUrl(), null, model.getResourceType());
                unResolvedList.add(model);
            }
        }
        callback.onImageBoxesResolved(unResolvedList);
    }

    /**
     * Copies watermark settings from the given PainterInfo list onto the model's layouts, matching
     * by identify: layout-level flags, background-element flags per layout, and per-element flags.
     * Layouts and elements with no match keep their current flag. Example: a source layout with
     * identify 7 and watermark off turns off layout 7 in the model, whatever its value before.
     */
    private void applyWatermarkFlags(final boolean showWatermark, List<PainterInfo> list) {
        templateModel.getContentModel().getGlobal().showWatermark = showWatermark;

        Map<Long, BaseElement> elementMap = new HashMap<>();
        Map<Long, Boolean> layoutMaps = new HashMap<>();
        Map<Long, Boolean> bgMaps = new HashMap<>();
        for (PainterInfo painterInfo : list) {
            List<PainterInfo.Layout> layoutList = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layoutList) {
                layoutMaps.put(layout.getIdentify(), layout.isWatermarkEnable());
                List<BaseElement> allElements = layout.getAllElements(true);
                for (BaseElement baseElement : allElements) {
                    if (baseElement instanceof BackgroundElementModel) {
                        // Background elements are keyed by their layout's identify and applied
                        // through setBackgroundWatermarkEnable, not by element id.
                        bgMaps.put(layout.getIdentify(), baseElement.isWatermarkEnable());
                    } else {
                        elementMap.put(baseElement.getIdentify(), baseElement);
                    }
                }
            }
        }
        List<PainterInfo.Layout> layoutList = templateModel.getContentModel().getLayouts();
        for (PainterInfo.Layout layout : layoutList) {
            Boolean layoutWater = layoutMaps.get(layout.getIdentify());
            Boolean bgWater = bgMaps.get(layout.getIdentify());
            if (layoutWater != null) {
                layout.setWatermarkEnable(layoutWater);
            }
            if (bgWater != null) {
                layout.setBackgroundWatermarkEnable(bgWater);
            }
            List<BaseElement> allElements = layout.getAllElements(true);
            for (BaseElement baseElement : allElements) {
                BaseElement element = elementMap.get(baseElement.getIdentify());
                if (element != null) {
                    baseElement.setWatermarkEnable(element.isWatermarkEnable());
                }
            }
        }
    }

    /**
     * Adapts startUpload to the Function2 shape that scheduleDelayed takes; nothing here uses the
     * Unit result.
     */
    private Unit runDebouncedSave(ImageTemplateModel model, WorkCallback callback) {
        startUpload(model, callback);
        return null;
    }

    /**
     * Calls aggregateColors on every image box of every layout, nested ones included, before
     * serialization.
     */
    private void normalizeImageBoxes(List<PainterInfo.Layout> layouts) {
        for (int index = 0; index < layouts.size(); index++) {
            List<ImageBoxElementModel> boxes = layouts.get(index).getAllElementsByType(true, ImageBoxElementModel.class);
            for (ImageBoxElementModel box : boxes) {
                ImageEffectUtils.aggregateColors(box);
            }
        }
    }

    /**
     * Wraps runDebouncedSave with getHelper().scheduleDelayed and a value of 10000 ms. The manual
     * path in uploadTemplate calls getHelper().cancelPending() and saves directly instead.
     */
    private Function2<ImageTemplateModel, WorkCallback, Unit> createDebouncedSave(){
        TemplateWorkUploader worker = this;
      return   getHelper().scheduleDelayed(10000L, (i, callback) -> worker.runDebouncedSave(i, callback));
    }

    /**
     * True when any layout, searched with nested elements, holds a video element according to
     * TemplateElementHelper. False when the model or its painterInfo is null, including after
     * serializeContent has cleared it.
     */
    private boolean hasUnshotableElements() {
        if (templateModel == null || templateModel.getContentModel().getPainterInfo() == null) {
            return false;
        }
        List<PainterInfo.Layout> layouts = templateModel.getContentModel().getPainterInfo().getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            if (TemplateElementHelper.hasVideoElement(layout.getAllElements(true))) {
                return true;
            }
        }
        return false;
    }

    /**
     * On TaskExecutor, sends the model to saveUserWork for workId and reports the outcome. The
     * shot config depends on the caller: with an image path, cancel_shot is set; for an existing
     * work without a path, a 40000 ms delay is set; a new work with no path gets neither. Success
     * reports templateModel.work_id as read when the response arrives.
     */
    public void saveWorkRecord(final long workId, final String imagePath, final UpLoadWorkContent.PreviewInfo previewInfo, final WorkCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no model the save ends here, and callback, if given, gets "model == null".
                if (templateModel == null) {
                    if (callback != null) {
                        callback.onSaveFailed("model == null");
                    }
                    return;
                }

                UpLoadWorkContent content = new UpLoadWorkContent();
                content.setType(templateModel.type);
                content.setTitle(templateModel.title);
                content.setRepository_type(templateModel.getRepository_type());
                if (imagePath != null) {
                    content.setShot(!hasUnshotableElements());
                    HashMap<String, Object> shotConfig = new HashMap<>();
                    shotConfig.put("cancel_shot", true);
                    content.setShotConfig(shotConfig);
                }
                if (!isNewWork && imagePath == null) {
                    content.setShot(!hasUnshotableElements());
                    HashMap<String, Object> shotConfig = new HashMap<>();
                    shotConfig.put("delay", 40000);
                    content.setShotConfig(shotConfig);
                }

                content.setPreview(previewInfo);
                // Serialization comes after the shot flags above, for the reason given at
                // serializeContent.
                content.setContent(serializeContent(templateModel.getContentModel()));
                // The request is both subscribed and observed on io, so the callbacks below run
                // off the main thread.
                TemplateRepository.getInstance().saveUserWork(workId, content , getEnabled()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ApiObserver<UserRecordList>() {

                    @Override
                    public void onSuccess(UserRecordList userRecordList) {
                        // Timing is reported only on the preview path, where an image path was
                        // given.
                        if (imagePath != null) {
                            requestEndTime = System.currentTimeMillis();
                            ImageMarkStatisticUtils.trackRecordUploadTime("poster", uploadStartTime, renderStartTime, requestStartTime, uploadEndTime, requestEndTime);
                        }
                        if (callback != null) {
                            callback.onSaved(templateModel.work_id);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // When a preview path was given, a failure also records timing before the
                        // callback is told.
                        if (imagePath != null) {
                            requestEndTime = System.currentTimeMillis();
                            ImageMarkStatisticUtils.trackRecordUploadTime("poster", uploadStartTime, renderStartTime, requestStartTime, uploadEndTime, requestEndTime);
                        }
                        if (callback != null) {
                            callback.onSaveFailed(e.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-encodes the image at path to a cache file, PNG when the bitmap has alpha and JPEG
     * otherwise, then uploads it, copies the watermark flags and saves the work with that preview.
     * It takes no callback and passes null to saveWorkRecord. A failed decode, a null cache file
     * or a failed upload ends without further calls, apart from setting uploadEndTime on the
     * upload failure.
     */
    public void uploadBitmapPreview(final long workId, final boolean showWatermark, final PainterInfo painterInfo, final String path) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap previewBitmap = MediaUtils.decodeBitmap(path, 0);
                if (previewBitmap != null) {
                    String ext = previewBitmap.hasAlpha() ? ".png" : ".jpg";
                    final File file = MediaCompressor.getCacheFile(path, ext, null);
                    if (file != null) {
                        ImageUtils.saveBitmapByExtension(previewBitmap, file, ext);
                        CloudUploader.getInstance().uploadFile(file.getPath(), CloudStorage.CloudStorageRequest.newWorks(file.getPath()), null).subscribe(new ApiObserver<CloudStorage>() {
                            @Override
                            public void onSuccess(CloudStorage cloudStorage) {
                                uploadEndTime = System.currentTimeMillis();
                                if (templateModel != null) {
                                    List<PainterInfo> list = new ArrayList<>();
                                    list.add(painterInfo);
                                    // Unlike uploadWorkPreview, layouts are not rebuilt here, so
                                    // the flags are written onto the model's existing layouts.
                                    applyWatermarkFlags(showWatermark, list);
                                    UpLoadWorkContent.PreviewInfo previewInfo = buildPreviewInfo(file.getPath(), cloudStorage.fileUrl);
                                    saveWorkRecord(workId, file.getPath(), previewInfo, null);
                                }
                            }

                            @Override
                            public void onFailure(ApiException apiEx) {
                                uploadEndTime = System.currentTimeMillis();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Uploads the painter's elements through uploadElementImages, then the preview through
     * uploadWorkPreview. The preview step runs after success and after error alike: on success it
     * moves onto TaskExecutor, while on error it is called straight from the listener's thread.
     */
    public void uploadWorkWithElements(final long workId, final boolean showWatermark, final PainterInfo painterInfo, final String path, final TemplateUploadCallback callback) {
        List<BaseElement> elements = painterInfo.getAllElements();
        uploadElementImages(elements, new UploadListener() {
            @Override
            public void onSuccess() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadWorkPreview(workId, showWatermark, path, painterInfo, callback);
                    }
                });
            }

            @Override
            public void onError(ApiException apiEx) {
                uploadWorkPreview(workId, showWatermark, path, painterInfo, callback);
            }
        });
    }

    /**
     * Starts the element-upload chain. Timestamps are reset, and isNewWork and templateModel are
     * set before any callback can read them. Example: work_id 0 marks a new work, and work_id 42
     * an existing one.
     */
    public void startUpload(ImageTemplateModel model, final WorkCallback callback) {
        resetTimestamps();
        isNewWork = model.work_id <= 0;
        this.templateModel = model;
        getUploadedUrls(new ImageBoxListCallback() {
            @Override
            public void onImageBoxesResolved(List<ImageBoxElementModel> list) {
                uploadImagesSequentially(list, 0, callback);
            }
        });
    }

    /**
     * Posts the stored JSON to create the work and reports the server's record id. A failure is
     * retried once: with retryCount at 1, the first failure drops it to 0 and retries, and a
     * second failure restores it to 1 and reports onSaveFailed.
     */
    public void fetchRecordIdWithRetry(final String tasklistJson, final WorkCallback callback) {
        TemplateRepository.getInstance().uploadUserWorkJson(tasklistJson).subscribe(new ApiObserver<UserRecordList>() {
            @Override
            public void onSuccess(UserRecordList userRecordList) {
                requestStartTime = System.currentTimeMillis();
                retryCount = 1;
                if (userRecordList != null) {
                    long recordId = userRecordList.getId();
                    // The local copy saved by submitWorkWithDelay is deleted once an id exists.
                    RecordRepository.getInstance().deleteRecordAsync(tasklistJson);
                    callback.onSaved(recordId);
                } else {
                    ImageMarkStatisticUtils.logRecordAddFail(null, "data == null", tasklistJson, "poster");
                    callback.onSaveFailed("data is null");
                }
            }

            @Override
            public void onFailure(ApiException e) {
                if (retryCount > 0) {
                    retryCount--;
                    fetchRecordIdWithRetry(tasklistJson, callback);
                } else {
                    retryCount = 1;
                    callback.onSaveFailed(e.getMsg());
                    ImageMarkStatisticUtils.logRecordAddFail(null, e.getMsg(), tasklistJson, "poster");
                }
            }
        });
    }

    /**
     * Chooses the upload route by resource type. Image and gif go through upload with a
     * works-element request, and video goes through uploadToDir into "works/elements". Any other
     * type starts no upload, so apiObserver is not called.
     */
    public void uploadByResourceType(String url, String resourceType, ApiObserver<CloudStorage> apiObserver) {
        switch (resourceType) {
            case "image":
            case "gif":
                CloudUploader.getInstance().upload(url, CloudStorage.CloudStorageRequest.newWorksElements(url), null).subscribe(apiObserver);
                break;
            case "video":
                CloudUploader.getInstance().uploadToDir(url, "works/elements", null).subscribe(apiObserver);
                break;
        }
    }

    /**
     * autoSave is stored with setEnabled and read back through getEnabled when the content and
     * save request are built. With autoSave the call goes through debouncedSave. Otherwise
     * getHelper().cancelPending() is called and startUpload runs at once.
     */
    public void uploadTemplate(boolean autoSave, ImageTemplateModel model, WorkCallback callback) {
        setEnabled(autoSave);
        if (autoSave) {
            debouncedSave.invoke(model, callback);
        } else {
            getHelper().cancelPending();
            startUpload(model, callback);
        }
    }

    /**
     * Result of one element upload: the cloud URL, or an error message.
     */
    public interface ImageUrlCallback {
        void onUrlReady(String url);

        void onUrlFailed(String errorMsg);
    }

    /**
     * Receives the image boxes that still need an upload.
     */
    public interface ImageBoxListCallback {
        void onImageBoxesResolved(List<ImageBoxElementModel> list);
    }

    /**
     * Final outcome of a save. onSaved carries a record id from the server or the local store, or
     * the model's work_id.
     */
    public interface WorkCallback {
        void onSaved(long recordId);

        void onSaveFailed(String errorMsg);
    }

    /**
     * uploadStartTime marks the start of this upload, and the other stages are zeroed so that stale
     * values from a previous run are not reported.
     */
    public void resetTimestamps() {
        uploadStartTime = System.currentTimeMillis();
        renderStartTime = 0;
        requestStartTime = 0;
        uploadEndTime = 0;
        requestEndTime = 0;
    }

    /**
     * Adds no methods of its own, so it is used exactly like WorkCallback.
     */
    public interface TemplateUploadCallback extends WorkCallback {
    }
}
