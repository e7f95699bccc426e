/*
 * Uploads an image-mark work. It first uploads element images through the inherited uploader, then
 * serializes the painter layouts into a shared RecordBodyContent and writes them into a
 * RecordBodyBean, which is either created on the server or updated by id. submitWork sends only
 * the layouts and asks for a delayed shot. submitWithLayouts uploads locally rendered preview
 * images to cloud storage one at a time and submits them with the shot cancelled. The recordBody
 * and recordContent fields are reused across calls, so callers start fresh with clearRecord or
 * seed a body with setRecordBody. Static timestamps mark each stage and are reported when an
 * update request returns.
 */
package com.ixsatix.module.ttxs.imageedit.common.mark;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Callback;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.bean.MarkWorkUploadResponseBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.PreviewBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyContent;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.database.RecordRepository;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkApiClient;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.common.element.WorkDefaults;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.google.gson.Gson;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Relies on inherited members: uploadElementImages, buildLayouts, getHelper, setEnabled/getEnabled
 * and getStartTime.
 */
public class MarkWorkUploader extends LocalImageUploader {
    private static final String TAG = MarkWorkUploader.class.getSimpleName();
    /**
     * These timestamps are static, so every instance writes the same values. A stage that a run
     * never passes through stays 0 in the report; for example, an update via submitWork never sets
     * uploadTime or cloudTime.
     */
    private static long startTime;// 提交到接口请求准备开始时间
    private static long layoutTime;// 序列化layouts到本地时间
    private static long uploadTime;// 作品创建接口返回时间
    private static long cloudTime;// 预览图上传到云完成时间
    private static long endTime;// 作品提交接口返回时间
    /**
     * Allows one extra create attempt after a network failure; requestMark sets it back to 1 after
     * a success or once it gives up.
     */
    private int retryCount = 1;

    private final ImageMarkApiClient markApi = ImageMarkApiClient.getInstance();

    /**
     * Mutated in place by buildRecordBody and buildShotRecord, so a preview built in one run is
     * kept for later runs until clearRecord or setRecordBody replaces the object.
     */
    private RecordBodyBean recordBody = new RecordBodyBean();
    /**
     * Its layouts are overwritten on every run before being serialized into recordBody's content.
     */
    private final RecordBodyContent recordContent = new RecordBodyContent();
    /**
     * Built once in the constructor so that every submitWork call goes through the same
     * helper-scheduled function.
     */
    private final Function3<Long, List<PainterInfo>, MarkCallback, Unit> markRequest;

    public MarkWorkUploader() {
        markRequest = createMarkRequest();
    }

    /**
     * Sets startTime to now and zeroes the later stages, so a new run does not report timestamps
     * from a previous one.
     */
    public void resetTimers() {
        startTime = System.currentTimeMillis();
        layoutTime = 0;
        uploadTime = 0;
        cloudTime = 0;
        endTime = 0;
    }

    /**
     * Adapter for the Kotlin Function3; it returns null in place of a Unit value, and submitWork
     * ignores the result.
     */
    private Unit invokeMarkRequest(Long workId, List<PainterInfo> infos, MarkCallback callback) {
        prepareAndMark(workId, infos, callback);
        return null;
    }

    /**
     * Fills and returns the shared recordBody rather than a new object; the content is serialized
     * with the element-aware Gson so that layout elements keep their types.
     */
    private RecordBodyBean buildRecordBody(RecordBodyContent content, int retainTime) {
        RecordBodyBean body = this.recordBody;
        Gson gson = ElementGsonProvider.getGson();
        body.setContent(gson.toJson(content));

        // A positive retainTime requests a server shot; for example, 40000 yields shot=true with
        // shotConfig {"delay": 40000}, while 0 leaves any earlier shot settings untouched.
        if (retainTime > 0) {
            body.setShot(true);
            final Map<String, Object> shotConfig = new HashMap<>();
            shotConfig.put("delay", retainTime);
            body.setShotConfig(shotConfig);
        }
        // Placeholder previews are built only when the body has none, so previews from
        // setRecordBody or an earlier run are preserved.
        if (body.getPreview() == null) {
            RecordBodyBean.Preview preview = new RecordBodyBean.Preview("", 0, 0);
            List<PainterInfo.Layout> layouts = content.getLayouts();
            // 主图预览图
            PainterInfo.Layout layout0 = layouts.get(0);
            fillPreview(preview, layout0);
            // 子图预览图
            List<RecordBodyBean.Preview> extendPreviews = new ArrayList<>();
            // Layouts from index 1 onward become extend previews, so a single-layout work gets an
            // empty extend list.
            for (int i = 1; i < layouts.size(); i++) {
                PainterInfo.Layout layout = layouts.get(i);
                RecordBodyBean.Preview extendPreview = new RecordBodyBean.Preview("", 0, 0);
                fillPreview(extendPreview, layout);
                extendPreviews.add(extendPreview);
            }
            preview.setExtend(extendPreviews);
            body.setPreview(preview);
        }
        // Default title and repository type are reapplied on every build; the repository type
        // follows the flag set in submitWork.
        WorkDefaults.applyDefaultTitle(body);
        WorkDefaults.applyRepositoryType(body, getEnabled());
        return body;
    }

    /**
     * Entry point for layout-only submissions, called directly or through markRequest.
     */
    private void prepareAndMark(final long workId, List<PainterInfo> painterInfos, final MarkCallback callback) {
        // With nothing to upload, the caller gets its own workId back and no request or timer
        // reset happens.
        if (painterInfos.isEmpty()) {
            callback.onSuccess(workId);
            return;
        }

        resetTimers();
        List<BaseElement> elements = new ArrayList<>();
        for (final PainterInfo painterInfo : painterInfos) {
            elements.addAll(painterInfo.getAllElements());
        }
        // Layouts are built only after the element images report success, and that work is handed
        // to TaskExecutor; on failure nothing is sent.
        uploadElementImages(elements, new UploadListener() {
            @Override
            public void onSuccess() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        layoutTime = System.currentTimeMillis();
                        recordContent.setLayouts(buildLayouts(painterInfos));
                        // 40000 is passed as the shot delay, so this path always asks the server
                        // to take the shot.
                        buildRecordBody(recordContent, 40000);
                        // recordBody is the same object that buildRecordBody just filled.
                        uploadRecord(workId, recordBody, callback);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                ImageMarkStatisticUtils.logRecordAddFail(e.getMsg(), null, "workId:"+workId, "image_mark");
                callback.onError(e);
            }
        });
    }

    /**
     * Sends the body as a create when workId is 0 or negative, and as an update otherwise.
     */
    private void uploadRecord(long workId, RecordBodyBean recordBody, MarkCallback callback) {
        // This string doubles as the RecordRepository key: getRecordId, saveRecordAsync and
        // requestMark's deleteRecordAsync all match on the exact same text.
        String recordBodyStr = new Gson().toJson(recordBody);

        if (workId <= 0) {
            // An identical body that is already cached returns the stored id with no network call.
            long id = RecordRepository.getInstance().getRecordId(recordBodyStr);
            if (id > 0) {
                // 如果存在缓存则直接返回
                callback.onSuccess(id);
            } else {
                // 更新数据库
                RecordRepository.getInstance().saveRecordAsync(super.getStartTime(), "image", recordBodyStr);
                // The body is saved locally before the create request; requestMark removes it
                // again on success.
                requestMark(recordBodyStr, callback);
            }
        } else {
            // 更新
            submitMark(workId, recordBodyStr, callback);
        }
    }

    // 提交画板数据
    private void submitMark(long workId, String recordBodyStr, MarkCallback callback) {
        // Updates an existing work and records stage times whether the call succeeds or fails.
        markApi.updateTemplate(workId, recordBodyStr, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                endTime =System.currentTimeMillis();
                ImageMarkStatisticUtils.trackRecordUploadTime("image_mark", startTime, layoutTime, uploadTime, cloudTime, endTime);
                // An unsuccessful HTTP status is reported as onError with a null exception.
                if (!response.isSuccessful()) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(workId);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                endTime =System.currentTimeMillis();
                ImageMarkStatisticUtils.trackRecordUploadTime("image_mark", startTime, layoutTime, uploadTime, cloudTime, endTime);
                callback.onError(null);
            }
        });
    }

    // 递归上传图片
    private void uploadPreviews(long workId, List<PreviewBean> previews, int index, MarkCallback callback) {
        // Uploads previews one after another; each success recurses with index+1. With three
        // previews, indexes 0, 1 and 2 are uploaded and index 3 triggers the submit.
        if (index >= previews.size()) {
            cloudTime = System.currentTimeMillis();
            // At this point every bean's uri already holds its cloud URL, which buildShotRecord
            // copies into the preview.
            buildShotRecord(previews);
            WorkDefaults.applyDefaultTitle(recordBody);
            String recordBodyStr = new Gson().toJson(recordBody);
            submitMark(workId, recordBodyStr, callback);
            return;
        }

        // 上传图片
        PreviewBean bean = previews.get(index);
        CloudUploader.getInstance().upload(bean.getUri(), CloudStorage.CloudStorageRequest.newWorks(bean.getUri()), null).subscribe(new ApiObserver<CloudStorage>() {
            @Override
            public void onSuccess(CloudStorage data) {
                // Replaces the local path with the cloud URL, so the submitted record refers to
                // uploaded files.
                bean.setUri(data.fileUrl);
                // 递归调用
                uploadPreviews(workId, previews, index + 1, callback);
            }

            @Override
            public void onFailure(ApiException exception) {
                // The first failed upload ends the chain; later previews are not uploaded and
                // nothing is submitted.
                callback.onError(exception);
            }
        });
    }

    // 预览图
    private void fillPreview(RecordBodyBean.Preview preview, PainterInfo.Layout layout) {
        PainterInfo.Layout.BackgroundImageInfo imageInfo = layout.getBackgroundImageInfo();
        // Layouts without a background image or its size info get no source preview, and the
        // passed preview keeps its defaults.
        if (TextUtils.isEmpty(layout.getBackgroundImage()) || imageInfo == null) {
            return;
        }
        // Nests the background image and its dimensions as the source of the given preview.
        preview.setSourcePreview(new RecordBodyBean.Preview(layout.getBackgroundImage(), imageInfo.getWidth(), imageInfo.getHeight()));
    }

    /**
     * Creates a new work from the body string and returns the server-assigned id.
     */
    private void requestMark(String recordBodyStr, MarkCallback callback) {
        markApi.createTemplate(recordBodyStr, new Callback<MarkWorkUploadResponseBean>() {
            @Override
            public void onResponse(Call<MarkWorkUploadResponseBean> call, Response<MarkWorkUploadResponseBean> response) {
                uploadTime = System.currentTimeMillis();
                // A non-success status or an empty body fails at once and does not use retryCount.
                if (!response.isSuccessful() || response.body() == null) {
                    ImageMarkStatisticUtils.logRecordAddFail(null, response.code() + response.message(), recordBodyStr, "image_mark");
                    callback.onError(null);
                    return;
                }
                long workId = response.body().getId();
                // 成功则清除retry_count和缓存数据
                retryCount = 1;
                // The cached copy saved in uploadRecord is deleted once the server has accepted
                // it.
                RecordRepository.getInstance().deleteRecordAsync(recordBodyStr);
                callback.onSuccess(workId);
            }

            @Override
            public void onFailure(Call<MarkWorkUploadResponseBean> call, Throwable t) {
                // With retryCount at 1, the first network failure re-sends the same body and a
                // second failure reports onError(null); at most two attempts are made per
                // submission.
                if (retryCount > 0) {
                    retryCount--;
                    requestMark(recordBodyStr, callback);
                } else {
                    retryCount = 1;
                    callback.onError(null);
                    ImageMarkStatisticUtils.logRecordAddFail(null, t.getMessage(), recordBodyStr, "image_mark");
                }
            }
        });
    }

    // 部分水印
    private void applyWatermark(boolean isOpen, List<PainterInfo> painterInfos) {
        // Copies watermark flags from the live painter data onto the already-serialized layouts,
        // matched by identify.
        recordContent.getGlobal().showWatermark = isOpen;

        Map<Long, BaseElement> holderMap = new HashMap<>();
        Map<Long, Boolean> layoutFlagsMap = new HashMap<>();
        Map<Long, Boolean> backgroundFlagsMap = new HashMap<>();
        for (PainterInfo painterInfo: painterInfos) {
            List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layouts) {
                // Maps are keyed by identify, so a duplicate id keeps the flag from the last
                // layout or element seen.
                layoutFlagsMap.put(layout.getIdentify(), layout.isWatermarkEnable());

                List<BaseElement> elements = layout.getAllElements(true);
                for (BaseElement element : elements) {
                    // The background element's flag is stored per layout and written to the
                    // layout's background-watermark field, not onto an element.
                    if (element instanceof BackgroundElementModel) {
                        backgroundFlagsMap.put(layout.getIdentify(), element.isWatermarkEnable());
                    } else {
                        holderMap.put(element.getIdentify(), element);
                    }
                }
            }
        }

        // These layouts come from buildLayouts in prepareLayoutsAndUpload, so they must be set
        // before this method runs.
        List<PainterInfo.Layout> serializedLayouts = recordContent.getLayouts();
        for (PainterInfo.Layout serializedLayout : serializedLayouts) {
            long key = serializedLayout.getIdentify();
            Boolean isBgOpen = backgroundFlagsMap.get(key);
            Boolean isLayoutOpen = layoutFlagsMap.get(key);
            // Layouts or elements with no live counterpart keep their serialized flags.
            if (isLayoutOpen != null) {
                serializedLayout.setWatermarkEnable(isLayoutOpen);
            }
            if (isBgOpen != null) {
                serializedLayout.setBackgroundWatermarkEnable(isBgOpen);
            }

            List<BaseElement> elements = serializedLayout.getAllElements(true);
            for (BaseElement element : elements) {
                BaseElement holderElement = holderMap.get(element.getIdentify());
                if (holderElement != null) {
                    element.setWatermarkEnable(holderElement.isWatermarkEnable());
                }
            }
        }
    }

    // 创建record
    private RecordBodyBean buildShotRecord(List<PreviewBean> previews) {
        // A null list leaves the body unchanged; otherwise previews must be non-empty because
        // index 0 is read.
        if (previews == null) {
            return this.recordBody;
        }

        RecordBodyBean body = this.recordBody;
        body.setShot(true);
        final Map<String, Object> shotConfig = new HashMap<>();
        // Overwrites any earlier shotConfig, such as the delay set by buildRecordBody, because the
        // previews are supplied here.
        shotConfig.put("cancel_shot", true);
        body.setShotConfig(shotConfig);
        // 填入云预览图
        PreviewBean mainPreviewBean = previews.get(0);
        // Unlike buildRecordBody, this always replaces the preview, using the uploaded URL and
        // measured size.
        RecordBodyBean.Preview preview = new RecordBodyBean.Preview(mainPreviewBean.getUri(), mainPreviewBean.getWidth(), mainPreviewBean.getHeight());
        // 主图预览图
        List<PainterInfo.Layout> layouts = recordContent.getLayouts();
        PainterInfo.Layout layout0 = layouts.get(0);
        fillPreview(preview, layout0);
        // 子图预览图
        List<RecordBodyBean.Preview> extendPreviews = new ArrayList<>();
        for (int i = 1; i < previews.size(); i++) {
            PreviewBean previewBean = previews.get(i);
            RecordBodyBean.Preview extendPreview = new RecordBodyBean.Preview(previewBean.getUri(), previewBean.getWidth(), previewBean.getHeight());
            // Preview i is paired with layout i, so there must be at least as many layouts as
            // previews.
            PainterInfo.Layout layout = layouts.get(i);
            fillPreview(extendPreview, layout);
            extendPreviews.add(extendPreview);
        }
        preview.setExtend(extendPreviews);
        body.setPreview(preview);

        return body;
    }

    /**
     * Handles only existing works (workId > 0); for other ids it returns without calling the
     * callback.
     */
    private void prepareLayoutsAndUpload(long workId, boolean showWatermark, List<String> previewPaths, List<PainterInfo> painterInfos, final MarkCallback callback) {
        if (workId > 0) {
            // An update with no preview images is reported as onError(null).
            if (previewPaths.size() <= 0) {
                callback.onError(null);
                return;
            }

            recordContent.setLayouts(buildLayouts(painterInfos));
            applyWatermark(showWatermark, painterInfos);
            // 先更新到本地body
            recordBody.setContent(ElementGsonProvider.getGson().toJson(recordContent));

            // 实例化preview bean
            List<PreviewBean> previews = new ArrayList<>();
            for (String previewPath : previewPaths) {
                // imgSize[0] and imgSize[1] are passed as the first two PreviewBean arguments, the
                // same width and height that buildShotRecord reads back.
                int[] imgSize = BitmapUtils.getImageSize(previewPath);
                previews.add(new PreviewBean(imgSize[0], imgSize[1], previewPath));
            }

            // 上传预览图
            uploadPreviews(workId, previews, 0, callback);
        }
    }

    /**
     * Gives the helper's scheduleDelayed the value 10000 and a lambda that forwards to
     * invokeMarkRequest.
     */
    private Function3<Long, List<PainterInfo>, MarkCallback, Unit> createMarkRequest() {
        return getHelper().scheduleDelayed(10000, (workId, painterInfos, callback) -> {
            return MarkWorkUploader.this.invokeMarkRequest(workId, painterInfos, callback);
        });
    }

    /**
     * Stores showWatermark through setEnabled before either branch, because buildRecordBody reads
     * it back via getEnabled.
     */
    public void submitWork(long workId, boolean showWatermark, List<PainterInfo> painterInfos, MarkCallback callback) {
        this.setEnabled(showWatermark);
        // Watermark-on submissions go through the helper-scheduled markRequest; otherwise the
        // helper's pending work is cancelled and the mark runs immediately.
        if (showWatermark) {
            this.markRequest.invoke(workId, painterInfos, callback);
            return;
        }

        getHelper().cancelPending();
        prepareAndMark(workId, painterInfos, callback);
    }

    /**
     * Preview-based submission; element images are uploaded first.
     */
    public void submitWithLayouts(long workId, boolean showWatermark, List<String> previewPaths, List<PainterInfo> painterInfos, MarkCallback callback) {
        List<BaseElement> elements = new ArrayList<>();
        for (final PainterInfo painterInfo : painterInfos) {
            elements.addAll(painterInfo.getAllElements());
        }
        uploadElementImages(elements, new UploadListener() {
            @Override
            public void onSuccess() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        prepareLayoutsAndUpload(workId, showWatermark, previewPaths, painterInfos, callback);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                // An image upload error still continues with the layouts, but on the thread that
                // delivered the error rather than on TaskExecutor.
                prepareLayoutsAndUpload(workId, showWatermark, previewPaths, painterInfos, callback);
            }
        });
    }

    /**
     * A new body has no preview, so the next buildRecordBody rebuilds the placeholder previews.
     */
    public void clearRecord() {
        this.recordBody = new RecordBodyBean();
    }

    /**
     * Null is ignored and the current body is kept.
     */
    public void setRecordBody(RecordBodyBean recordBody) {
        if (recordBody != null) {
            this.recordBody = recordBody;
        }
    }

    /**
     * onError may receive null: the update, create and preview-missing paths all pass null instead
     * of an ApiException.
     */
    public interface MarkCallback {
        void onSuccess(long workId);

        void onError(ApiException e);
    }
}
