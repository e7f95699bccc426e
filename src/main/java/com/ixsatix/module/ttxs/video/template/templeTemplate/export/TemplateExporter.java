/*
 * Drives export for one template editing screen: preview synthesis, final video export,
 * cover-frame generation, watermark placement, camera and storage permissions, and thumbnail
 * preparation. prepareThumbnails fills keyFramesData from the template animation, and the cover,
 * preview and export paths need it before they do anything. Those paths build a VideoExporter and
 * start it with the shared synthesisListener, which moves each callback to the main thread and
 * routes the result by the coverMode and pickingCover flags. The processing flag stops a second
 * synthesis while one runs. loadVideoConfigAsync reads the video size before checkWatermark picks
 * a watermark style, and exportCover ends in publishCover, which saves to the gallery and uploads
 * under a reused or new record id.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.export;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.Glide;
import com.ixsatix.analytics.android.sdk.analyticsa.GDUtils;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.media.PreferenceStore;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.activities.VideoFrameChooseActivity;
import com.ixsatix.module.ttxs.video.template.api.VideoTemplateService;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.managers.VideoEditDataManager;
import com.ixsatix.module.ttxs.video.template.templeTemplate.callback.TemplateCallback;
import com.ixsatix.module.ttxs.video.template.templeTemplate.exporter.VideoExporter;
import com.ixsatix.module.ttxs.video.template.utils.VideoUploadManager;
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.ixsatix.videokit.listener.ExecuteSimpleListener;
import com.ixsatix.videokit.template.LottieManager;
import com.ixsatix.videokit.template.delegate.TemplateDelegate;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.CheckWaterEntity;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;
import com.ixsatix.videokit.util.ReadUtil;
import com.evrinia.component.utils.TaskRunner;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.dialogs.EditExitDialog;
import com.evrinia.module.events.EventManager;
import com.evrinia.module.mediaprocessor.template.TemplateManager;
import com.evrinia.module.mediaprocessor.template.callback.CheckSucceedListener;
import com.evrinia.module.mediaprocessor.template.callback.ExportCallback;
import com.evrinia.module.widget.ConfirmDialog;
import com.evrinia.xsbcamera.XSBCameraActivity;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class TemplateExporter {

    /**
     * Camera and microphone are always checked and requested as a pair; onCameraClick asks for
     * them under request code 200, and onPermissionGranted opens the camera only when both are
     * held.
     */
    private static final String[] CAMERA_AND_AUDIO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Name of the small-logo file under VideoEditConfig.baseDir; createLogoPath writes it once and
     * showWatermarkPreview compares the returned path against it to choose the width rule.
     */
    private final String logoFileName = "gdsj_logo.png";
    private TemplateEntity template;
    private TemplateCallback view;
    private VideoExporter synthesizer;
    private ExportCallback exportListener;
    private Activity activity;
    private CaptureModel captureModel;
    /**
     * Null until prepareThumbnails has run on a background thread; generateCover and startPreview
     * return early while it is null, and startExport reads it directly, so thumbnails must be
     * prepared first.
     */
    public KeyFramesData keyFramesData;
    /**
     * True when the current synthesis is the final export: it is passed as the primary-output
     * flag, makes handleSuccess report through reportExportResult, and is reset to false on error
     * or cancel.
     */
    private boolean coverMode;
    private WaterMark watermark;
    /**
     * Watermark style for the preview: 0 means none (showWatermarkPreview falls to its default
     * branch), 1 the full-screen watermark, 2 the small logo; checkWatermark sets it.
     */
    int watermarkRisk = 0;
    /**
     * Read once at construction; showWatermarkPreview declares a local with the same name that
     * holds watermarkRisk instead.
     */
    public final boolean watermarkRequired;
    /**
     * Set only when generateCover has to synthesize, so that handleSuccess passes the new cover to
     * exportListener.onPickCover instead of the view; handleSuccess clears it after routing.
     */
    private boolean pickingCover;
    /**
     * publishCover keeps these two together: a nonzero recordId is reused only while the current
     * user id equals lastUserId.
     */
    private int lastUserId;
    private long recordId;
    /**
     * Atomic so the check in generateCover and startPreview and the resets in the listener
     * handlers see one value; it is set before a synthesis starts and cleared by success, error,
     * cancel, release or the cached-cover preview branch.
     */
    private AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * Template video size from parseVideoConfig, used by the small-logo placement; both stay 0
     * until parsing succeeds.
     */
    private int videoWidth;
    private int videoHeight;

    private String fromPage;
    /**
     * openTime is the base for exit durations; processStartTime and exportStartTime each first
     * hold a timestamp and are later overwritten with an elapsed value (see startExport and
     * reportExportResult).
     */
    private long openTime;
    private long processStartTime;
    private long exportStartTime;

    public TemplateExporter(Activity activity, TemplateEntity template, CaptureModel captureModel,
                            TemplateCallback view, String fromPage) {
        this.view = view;
        this.fromPage = fromPage;
        this.activity = activity;
        this.template = template;
        this.captureModel = captureModel;
        // Construction time in milliseconds; the abandon dialog and cover success measure time on
        // screen from here.
        openTime = System.currentTimeMillis();
        watermarkRequired = VideoEditConfig.getInstance().getCallback().shouldShowLogo();
    }

    /**
     * Only drops the reference, so exporters built afterwards skip setWaterMark; the view's
     * watermark is not changed here.
     */
    public void clearWatermark() {
        watermark = null;
    }

    public void showAbandonDialog(final Context context) {
        // Only the positive action has a listener: it hands the view an empty result Intent and
        // tracks the exit with milliseconds since construction cast to int.
        EditExitDialog confirmDialog = new EditExitDialog(context, R.style.Translucent_NoTitle);
        confirmDialog.setMessage(ResourceUtils.getString(context, R.string.video_template_abandon_edit));
        confirmDialog.setOkText(ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_template_quit));
        confirmDialog.setListeners(v -> {
            Intent data = new Intent();
            view.onIntentResult(data);
            int duration = (int) (System.currentTimeMillis() - openTime);
            EditorAnalytics.trackExit(template.mTemplateId + "", duration, GDUtils.getUUID32());
        }, null);

        confirmDialog.show();
    }

    public void setWatermark(Context context, WaterMark watermark, int width, int height) {
        // A null watermark clears the view's watermark at once but leaves this.watermark as it
        // was, so later exports still use the old one unless clearWatermark is called.
        if (watermark == null) {
            view.setWaterMark((WaterMark) null);
            return;
        }
        this.watermark = watermark;
        // The bitmap load blocks on Glide, so it runs on a background task; width and height are
        // the preview size used for scaling.
        TaskRunner.runInBackground(() -> loadWatermarkBitmap(watermark, width, context, height));
    }

    public void checkBeforeExport(final Context context, final CheckSucceedListener listener) {
        // The listener is called directly when no default image is left, or only after the user
        // confirms; the negative choice does nothing, and a null listener is skipped.
        if (hasDefaultMaterial()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.show();
            confirmDialog.setOnCloseListener(new ConfirmDialog.OnConfirmClickListener() {

                @Override
                public void onPositiveClick() {
                    if (listener != null) {
                        listener.onCheckSucceed();
                    }
                }

                @Override
                public void onNegativeClick() {

                }
            });

        } else {
            if (listener != null) {
                listener.onCheckSucceed();
            }
        }
    }

    /**
     * 保存视频封面图片
     */
    public void exportCover(Context context, String fileName, String directory, String coverPath, long timelapse, EventEntity entity) {

        // The entity is forwarded for tracking before the cover work starts, whatever branch is
        // taken.
        trackEvent(entity);
        //设备上可用的缓存目录
        String outputPath = StoragePaths.getMediaDirectory(context) + "cover_" + DateUtils.nowString() + "";

        // timelapse picks the branch: -1 extracts using coverPath, values above 100000 take the
        // frame at that time, and anything else copies fileName as is; for example 150000 goes to
        // generateVideoCover and 0 to copyAndPublish.
        if (timelapse == -1) { //选拍视频封面
            extractVideoCover(fileName, outputPath, directory, coverPath);
        } else if (timelapse > 100 * 1000) {
            generateVideoCover(fileName, timelapse, outputPath, directory);
        } else {
            copyAndPublish(fileName, outputPath, directory);
        }
    }

    /**
     * 选封面
     */
    public void chooseCover(Context context, String videoFilePath, String filePath, long timelapse) {


        //视频的长度时间如果小于0视频还在处理择不让点
        long time = MediaUtils.getVideoDuration(videoFilePath);
        // A duration of 0 or less is treated as the merged video still being processed, so the
        // user gets a wait toast instead of the chooser.
        if (time <= 0) {
            com.elrolix.handler.wrapper.ToastUtils.show(Toast.makeText(context, ResourceUtils.getString(context,R.string.video_template_data_loading_wait), Toast.LENGTH_SHORT));
            return;
        }

        // The chooser gets the previous cover path and time so it can start from them; context
        // must be an Activity because the result comes back under request code 1007.
        if (FileUtils.isFileNonEmpty(videoFilePath)) {
            //跳转选封面页面
            Intent intent = new Intent(context, VideoFrameChooseActivity.class);
            intent.putExtra(VideoEditConfig.editFilePathKey, videoFilePath);
            intent.putExtra("lastCoverPath", filePath);
            intent.putExtra("lastCoverTime", timelapse);
            intent.putExtra("isFromVideoTemplate", true);
            ((Activity) context).startActivityForResult(intent, 1007);
        } else {
            com.elrolix.handler.wrapper.ToastUtils.show(Toast.makeText(context, ResourceUtils.getString(context, R.string.merge_fail), Toast.LENGTH_SHORT));
        }
    }

    public void exportWithCheck(Context context, boolean exportDirectly, boolean checkRisk) {
        //含有默认素材时先弹窗确认
        if (!checkRisk || !hasDefaultMaterial()) {
            // With checkRisk false the default-material check is skipped; otherwise export starts
            // only after the user confirms the dialog.
            startExport(context, exportDirectly);
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.show();
        confirmDialog.setOnCloseListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public void onPositiveClick() {
                startExport(context, exportDirectly);
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    public void startPrepareThumbnails(RelativeLayout layout, CaptureModel capture) {
        // keyFramesData is assigned on this background task, so callers must wait for the view's
        // onKeyFramesChanged before calling preview or export.
        TaskRunner.runInBackground(() -> prepareThumbnails(capture, layout));
    }

    public void loadVideoConfigAsync(String lottiePath, int videoId) {
        // Parsing and the following watermark check both run on the background task.
        TaskRunner.runInBackground(() -> parseVideoConfig(lottiePath, videoId));
    }

    public void setCoverMode(boolean isCover) {
        coverMode = isCover;
    }


    /**
     * 设置预览视频水印
     */
    public void showWatermarkPreview() {
        // Chooses the preview overlay from watermarkRisk; case 2 sizes the logo from the template
        // video size, so parseVideoConfig must have set videoWidth and videoHeight first.
        int watermarkRequired = watermarkRisk;
        switch (watermarkRequired) {
            case 1:
                String fullLogoPath = createFullLogoPath();

                // The full watermark is placed at the origin with a fixed 73 by 24 dp size; the
                // last argument is true only here.
                view.onTextAdded(fullLogoPath, 0, 0, DensityUtils.dpToPx(activity, 73), DensityUtils.dpToPx(activity, 24), true);

                break;
            case 2:
                String logoPath = createLogoPath();
                int[] bounds = ImageUtils.getImageBounds(logoPath);
                int maxVal = Math.min(videoWidth, videoHeight);
                float wmWidth = videoWidth * VideoEditConfig.getInstance().getCallback().getLogoSize2();
                float wmWidthSecondary = maxVal / 2.1f;
                // createLogoPath always returns baseDir plus logoFileName, so the width is
                // videoWidth times the configured logo factor; for example 720 times 0.2 gives
                // 144.
                float finalWidth = TextUtils.equals(logoPath, VideoEditConfig.baseDir + logoFileName) ? wmWidth : wmWidthSecondary;
                // One scale for both sides keeps the logo's aspect ratio: a 200 by 60 image with
                // width 144 gets scale 0.72 and becomes 144 by 43 after rounding.
                float scale = finalWidth / bounds[0];
                // The position is a pair of fractions of the video size; for example [0.05, 0.9]
                // on 720 by 1280 places the logo at (36, 1152).
                float[] watermarkPosition = VideoEditConfig.getInstance().getCallback().getLogoPosition2();
                view.onTextAdded(logoPath, (int) (watermarkPosition[0] * videoWidth), (int) (watermarkPosition[1] * videoHeight),
                        Math.round(bounds[0] * scale), Math.round(bounds[1] * scale), false);

                break;
            default:
                view.onPreviewClick();
                break;
        }
    }

    public void onPermissionGranted(Activity activity, int requestCode, List<String> perms) {

        // Code 200 is the camera request from onCameraClick; code 125 re-requests storage under
        // 124 when it is still missing.
        if (requestCode == 200) {
            if (EasyPermissions.hasPermissions(activity, CAMERA_AND_AUDIO_PERMISSIONS)) {
                openCamera(activity);
            }
        } else if (requestCode == 125
                && !EasyPermissions.hasPermissions((Context) activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            //存储权限
            EasyPermissions.requestPermissions(activity, 124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    public void onPermissionDenied(Activity activity, int requestCode, List<String> perms) {
        // Losing storage on either request code closes the screen after a toast.
        if (requestCode == 125 || requestCode == 124) {
            ToastUtils.show(R.string.permission_storage_deny_tip);
            activity.finish();
        }
    }

    /**
     * 生成封面
     */
    public void generateCover(Context context) {
        // Returns silently while a synthesis runs or before the capture model and key frames
        // exist.
        if (processing.get()) {
            return;
        }
        if (captureModel == null) {
            return;
        }

        if (keyFramesData == null) {
            return;
        }

        view.onExport();
        String filePath = TemplateManager.getInstance().getCoverPath();

        // An existing cover is reused while the key frames are unchanged; exportListener must be
        // set here and again when the synthesis succeeds, because both paths call it without a
        // null check.
        if (FileUtils.fileExists(filePath) && !keyFramesData.isChange()) {
            exportListener.onPickCover(filePath);

        } else {
            pickingCover = true;
            // processing and pickingCover are set before the exporter starts so handleSuccess
            // treats the result as a picked cover.
            processing.set(true);
            view.setSaving(true);
            view.onSelectFrame(R.string.video_template_cover_process);
            view.setMuted(true);
            VideoExporter.ExportParams.Builder paramBuilder = new VideoExporter.ExportParams.Builder()
                    .setCaptureModel(captureModel)
                    .setKeyFrames(keyFramesData)
                    .setAnimationView(LottieManager.getInstance().getLottieAnimationView())
                    .setPrimaryOutput(coverMode)
                    .setFallbackOutputPath(TemplateManager.getInstance().getCoverPath())
                    .setOutputPath(TemplateManager.getInstance().getOutputPath());
            if (watermark != null) {
                paramBuilder.setWaterMark(watermark);
            }
            synthesizer = new VideoExporter(context, paramBuilder.build());
            // The start is posted to the main thread instead of being called directly.
            TaskRunner.runOnMain(this::startSynthesisAfterCover);
        }
    }

    public void release() {
        // Needs a synthesizer from an earlier cover, preview or export call; clearing processing
        // lets the next request start.
        synthesizer.cancel();
        processing.set(false);
    }

    public void startPreview(Context context) {
        if (processing.get()) {
            return;
        }
        if (captureModel == null) {
            return;
        }

        if (keyFramesData == null) {
            return;
        }

        processing.set(true);
        view.onExport();
        view.setSaving(true);
        view.onSelectFrame(R.string.template_preview_video_synthetic);
        view.setMuted(true);
        String audio = captureModel.backgroundAudio;


        LottieAnimationView lottieAnimationView = LottieManager.getInstance().getLottieAnimationView();

        // Unchanged key frames plus an existing cover file let the preview skip synthesis unless
        // this is the final export run.
        if (!keyFramesData.isChange() && FileUtils.fileExists(TemplateManager.getInstance().getCoverPath())) {
            // coverMode, set by startExport, forces a full synthesis to the output path even when
            // the cover is cached.
            if (coverMode) {
                VideoExporter.ExportParams.Builder paramBuilder = new VideoExporter.ExportParams.Builder()
                        .setAnimationView(lottieAnimationView)
                        .setKeyFrames(keyFramesData)
                        .setCaptureModel(captureModel)
                        .setFallbackOutputPath(TemplateManager.getInstance().getCoverPath())
                        .setOutputPath(TemplateManager.getInstance().getOutputPath()).setPrimaryOutput(true);
                if (watermark != null) {
                    paramBuilder.setWaterMark(watermark);
                }
                synthesizer = new VideoExporter(context, paramBuilder.build());
                synthesizer.start(synthesisListener);
            } else {
                // No synthesis runs in this branch, so processing is cleared and the loading state
                // hidden here.
                processing.set(false);
                view.onHideLoading();
                // audio was read from captureModel.backgroundAudio, so both conditions depend only
                // on whether that file exists; without it the start is 0 and the volume 1.
                int startPosition = FileUtils.fileExists(audio) && audio.equals(captureModel.backgroundAudio) ?
                        captureModel.audioStartTime : 0;
                float volume = FileUtils.fileExists(audio) && audio.equals(captureModel.backgroundAudio) ?
                        captureModel.backgroundVolume : 1;
                showCoverImage(TemplateManager.getInstance().getCoverPath(), audio, volume, startPosition);
            }
        } else {
            VideoExporter.ExportParams.Builder paramBuilder = new VideoExporter.ExportParams.Builder()
                    .setCaptureModel(captureModel)
                    .setKeyFrames(keyFramesData)
                    .setAnimationView(lottieAnimationView)
                    .setPrimaryOutput(coverMode)
                    .setFallbackOutputPath(TemplateManager.getInstance().getCoverPath())
                    .setOutputPath(TemplateManager.getInstance().getOutputPath());
            if (watermark != null) {
                paramBuilder.setWaterMark(watermark);
            }
            synthesizer = new VideoExporter(context, paramBuilder.build());
            // As in generateCover, the synthesis start is posted to the main thread.
            TaskRunner.runOnMain(this::startSynthesis);
        }

    }

    public void onStop() {

    }

    public boolean shouldShowCoverGuide() {
        // The first call marks the cover guide as shown and returns true; later calls return false
        // and go on to the image guide, which therefore first runs on the second call.
        boolean didShowGuide = PreferenceStore.getBoolean("coverGuide", false);
        if (!didShowGuide) {
            PreferenceStore.putBoolean("coverGuide", true);
            return true;
        }
        showImageGuide();
        return false;
    }

    public void showImageGuide() {
        // Runs at most once per install: the flag is stored before the view is told to show it.
        boolean didShowGuide = PreferenceStore.getBoolean("imgGuide", false);
        if (didShowGuide) {
            return;
        }
        PreferenceStore.putBoolean("imgGuide", true);
        if (view != null) {
            view.onShowLoading();
        }
    }

    public void onCameraClick(Activity activity) {
        // Permanent denial can only be undone in system settings, so a rationale dialog is shown
        // instead of a request; otherwise the camera opens or both permissions are requested under
        // code 200.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, CAMERA_AND_AUDIO_PERMISSIONS)) {
            //权限被永久拒绝必须到设置页手动打开
            if (activity != null) {
                new AppSettingsDialog.Builder(activity).setTitle(R.string.rationale_title)
                        .setNegativeButton(R.string.rationale_negative)
                        .setPositiveButton(R.string.rationale_positive)
                        .setRationale(R.string.rationale_camera_content).build().show();
            }
        } else if (EasyPermissions.hasPermissions(activity, CAMERA_AND_AUDIO_PERMISSIONS)) {

            openCamera(activity);

        } else {
            EasyPermissions.requestPermissions(activity, 200, CAMERA_AND_AUDIO_PERMISSIONS);
        }
    }

    public void onRemoveLogoClick() {
        // The result callback decides whether the preview is refreshed (see onVipResult).
        VideoEditConfig.getInstance().getCallback().removeLogo(activity, template.mTemplateId + "", this::onVipResult);
    }

    public void setOnExportListener(ExportCallback exportListener) {
        this.exportListener = exportListener;
    }

    /**
     * Shared by every VideoExporter started here; its callbacks may arrive off the main thread, so
     * each hands its work to the main thread before touching the view or the shared flags.
     */
    private ExecuteSimpleListener synthesisListener = new ExecuteSimpleListener() {
        @Override
        public void onError() {
            // Error and cancel both clear processing and coverMode so the next preview or export
            // starts clean.
            TaskRunner.runOnMain(this::handleError);
        }

        private void handleError() {
            view.onComplete();
            notifyFailed();
            processing.set(false);
            coverMode = false;
        }

        @Override
        public void onProgress(int progress) {
            TaskRunner.runOnMain(() -> handleProgress(progress));
        }

        private void handleProgress(int progress) {
            if (exportListener != null) {
                // The second argument is true only when the listener reports a cover and this run
                // is the final export.
                view.onSwitchTab(progress, exportListener.hasCover() && coverMode);
            }
        }

        @Override
        public void onCanceled() {
            TaskRunner.runOnMain(this::handleCanceled);
        }

        private void handleCanceled() {
            view.onRetry();
            notifyCanceled();
            processing.set(false);
            coverMode = false;
        }

        @Override
        public void onSuccess() {
            // The music used for this render is saved in the key frames so startExport can later
            // compare it and reuse the output file.
            KeyFramesData.BgMusicEntity bgMusicEntity = new KeyFramesData.BgMusicEntity(captureModel.backgroundAudio,
                    captureModel.audioStartTime, captureModel.audioEndTime, captureModel.backgroundVolume);
            keyFramesData.setLastBackgroundMusic(bgMusicEntity);
            // Posted to the main thread with a delay argument of 200.
            TaskRunner.runOnMain(this::handleSuccess, 200);
        }

        // Clearing the change flag lets the next cover, preview or export reuse the files just
        // written.
        private void handleSuccess() {
            processing.set(false);
            keyFramesData.setChange(false);
            String filePath = TemplateManager.getInstance().getCoverPath();
            // Routing order: a final export reports the output video, a cover pick goes to
            // exportListener, and a plain preview gives the cover image to the view.
            if (coverMode) {
                reportExportResult(keyFramesData, TemplateManager.getInstance().getOutputPath());
            } else if (pickingCover) {
                view.onDeleteClick();
                exportListener.onPickCover(filePath);
            } else {
                view.onDeleteClick();
                view.onImagePicked(filePath);
            }
            pickingCover = false;
        }

        @Override
        public void onStart() {
            // The old output is deleted on the callback thread before the new run writes it.
            FileUtils.deleteByPath(TemplateManager.getInstance().getOutputPath());
            TaskRunner.runOnMain(this::handleStart);
        }

        private void handleStart() {
            view.onPausePlay();
            if (coverMode) {
                // Start stamp for the export duration that reportExportResult turns into elapsed
                // time.
                exportStartTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * keyFramesData must be set here, since it is read without a null check.
     */
    private void startExport(Context context, boolean exportDirectly) {

        EditorAnalytics.trackExportStart(template.mTemplateId + "", fromPage, "");
        String filePath = TemplateManager.getInstance().getOutputPath();
        // The existing output is returned at once only if the key frames are unchanged, the file
        // exists and the background music (path, start, end, volume) equals the last render; no
        // completion analytics are sent on this path.
        if (!keyFramesData.isChange() && FileUtils.fileExists(filePath)) {
            KeyFramesData.BgMusicEntity lastBackgroundMusic = keyFramesData.getLastBackgroundMusic();
            KeyFramesData.BgMusicEntity newBgMusic = new KeyFramesData.BgMusicEntity(captureModel.backgroundAudio,
                    captureModel.audioStartTime, captureModel.audioEndTime, captureModel.backgroundVolume);
            if (lastBackgroundMusic != null && lastBackgroundMusic.isBgMusicEquals(newBgMusic) && exportListener != null) {
                exportListener.onExportSuccess(filePath);
                return;
            }
        }
        // Turns the stamp set in submitThumbnails into elapsed time; for example thumbnails at
        // 1000 and export at 5000 leave 4000.
        processStartTime = System.currentTimeMillis() - processStartTime;
        // Set before either branch so the run writes the final output and success is reported
        // through reportExportResult.
        coverMode = true;
        if (exportDirectly) {
            exportVideo(context);
        } else {
            startPreview(context);
        }
    }

    private void openCamera(Activity activity) {
        // The camera screen is asked for video capture and answers under request code 110.
        Intent intent = new Intent(activity, XSBCameraActivity.class);
        intent.putExtra("EXTRA_IS_NEED_VIDEO", true);
        activity.startActivityForResult(intent, 110);
    }

    private void trackEvent(EventEntity entity) {
        // Only events with data are forwarded; a missing template is reported with id "0".
        if (entity != null && entity.mDatas != null && !entity.mDatas.isEmpty()) {
            String templateId = template != null ? String.valueOf(template.mTemplateId) : "0";
            VideoEditConfig.getInstance().getCallback().onTemplateEvent(templateId, entity);
        }
    }

    public void checkWatermark(int templateId) {
        // When the configuration needs no logo the small-logo style (2) is chosen at once without
        // asking the server.
        if (!VideoEditConfig.getInstance().getCallback().shouldShowLogo()) {
            watermarkRisk = 2;
            showWatermarkPreview();
            return;
        }
        // The template id is sent in both id parameters; a failed call does nothing, so no preview
        // overlay is chosen on failure.
        VideoTemplateService.getInstance().getRiskMaterials(ShadowManager.getUserBridge().getUserId(), templateId + "", templateId + "").enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(HttpCall<String> httpCall, HttpResponse<String> httpResponse) {
                String responseString = httpResponse.body();
                CheckWaterEntity checkWaterEntity = JsonSerializer.getInstance().fromJson(responseString, CheckWaterEntity.class);
                // An empty material list means no watermark; a null response or list leaves
                // watermarkRisk as it was.
                if (checkWaterEntity != null && checkWaterEntity.productMaterials != null && checkWaterEntity.productMaterials.size() == 0) {
                    watermarkRisk = 0;
                } else if (checkWaterEntity != null && checkWaterEntity.productMaterials != null) {
                    for (CheckWaterEntity.CheckWaterInfoEntity entity : checkWaterEntity.productMaterials) {
                        // Any material of risk type 6 wins and selects the small logo.
                        if (entity.risk_type == 6) {
                            watermarkRisk = 2;
                            break;
                        }
                    }
                    //存在风险类型不为 8 的素材时使用完整水印
                    if (watermarkRisk != 2) {
                        // Failing that, any material whose type is not 8 selects the full
                        // watermark; for types [8, 3] the result is 1, while [8, 8] keeps the
                        // earlier value.
                        for (CheckWaterEntity.CheckWaterInfoEntity entity : checkWaterEntity.productMaterials) {
                            if (entity.risk_type != 8) {
                                watermarkRisk = 1;
                                break;
                            }
                        }
                    }
                }
                showWatermarkPreview();
            }

            @Override
            public void onFailure(HttpCall<String> httpCall, Throwable throwable) {

            }
        });
    }

    /**
     * 加载水印
     */
    private void loadWatermarkBitmap(final WaterMark waterMark, final int width, final Context context, final int height) {
        // Runs on a background thread because Glide's get blocks; a null watermark leaves the view
        // unchanged.
        if (waterMark == null) {
            return;
        }
        //按预览宽度与模板宽度的比例缩放
        float scale = (float) width / captureModel.width;
        // Integer.MIN_VALUE is Glide's original-size marker, used when the mark has no size and no
        // fixed size below applies.
        int showWidth = Integer.MIN_VALUE;
        int showHeight = Integer.MIN_VALUE;
        if (waterMark.getMarkWidth() > 0 && waterMark.getMarkHeight() > 0) {
            showWidth = (int) (waterMark.getMarkWidth() * scale);
            showHeight = (int) (waterMark.getMarkHeight() * scale);
        }

        // Mark size and position are scaled from template pixels to preview pixels; with a 360
        // preview over a 720 template, a 200 by 80 mark at (100, 40) becomes 100 by 40 at (50,
        // 20).
        int showX = (int) (waterMark.getMarkX() * scale);
        int showY = (int) (waterMark.getMarkY() * scale);

        // Fixed sizes replace the scaled size: 200 by 166 dp for a full-screen mark, or 73 by 24
        // dp when the logo is required; the scaled position is kept.
        if (waterMark.isIsFullScreen()) {
            showWidth = DensityUtils.dpToPx(context, 200);
            showHeight = DensityUtils.dpToPx(context, 166);
        } else {
            if (VideoEditConfig.getInstance().getCallback().shouldShowLogo()) {
                showWidth = DensityUtils.dpToPx(context, 73);
                showHeight = DensityUtils.dpToPx(context, 24);
            }
        }

        Bitmap wmBitmap = null;
        try {

            // A failed load is logged and leaves the bitmap null.
            wmBitmap = Glide.with(context).asBitmap().load(waterMark.getImagePath()).submit(showWidth, showHeight).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            XXXLog.e(e.getMessage());
        }
        // Without a bitmap the watermark fields and the view are left as they were.
        if (wmBitmap == null) {
            return;
        }

        waterMark.setShowX(showX);
        waterMark.setShowY(showY);
        waterMark.setShowBitmap(wmBitmap);
        waterMark.setShowHeight(showHeight);
        waterMark.setShowWidth(showWidth);

        waterMark.setPreviewWidth(width);
        waterMark.setPreviewHeight(height);

        // The finished watermark is handed to the view from a new background task, not the main
        // thread.
        TaskRunner.runInBackground(() -> {
            view.setWaterMark(waterMark);
        });
    }

    /**
     * Both wrappers start the same exporter with the shared listener; they exist as method
     * references for runOnMain.
     */
    private void startSynthesisAfterCover() {
        synthesizer.start(synthesisListener);
    }

    private void startSynthesis() {

        synthesizer.start(synthesisListener);
    }

    /**
     * 导出
     */
    private void exportVideo(Context context) {
        // Without background audio no synthesis runs: the cover-path file is reported as the
        // export result straight away.
        coverMode = true;
        if (TextUtils.isEmpty(captureModel.backgroundAudio)) {
            view.onDeleteClick();

            reportExportResult(keyFramesData, TemplateManager.getInstance().getCoverPath());
        } else {
            LottieAnimationView lottieAnimationView = LottieManager.getInstance().getLottieAnimationView();

            VideoExporter.ExportParams.Builder paramBuilder = new VideoExporter.ExportParams.Builder()
                    .setAnimationView(lottieAnimationView)
                    .setKeyFrames(keyFramesData)
                    .setCaptureModel(captureModel)
                    .setFallbackOutputPath(TemplateManager.getInstance().getCoverPath())
                    .setOutputPath(TemplateManager.getInstance().getOutputPath())
                    .setPrimaryOutput(true);
            if (watermark != null) {
                paramBuilder.setWaterMark(watermark);
            }
            synthesizer = new VideoExporter(context, paramBuilder.build());
            view.onSelectFrame(R.string.template_preview_video_synthetic);
            view.setMuted(true);
            view.onStartPlay();
            // Unlike preview and cover, this start is called directly on the current thread.
            synthesizer.start(synthesisListener);
        }
    }

    //返回是否去除过水印
    private void onVipResult(boolean isVip) {
        // A true result gets the same view call as the no-watermark case of showWatermarkPreview.
        if (isVip) {
            view.onPreviewClick();
        }
    }

    private String createFullLogoPath() {
        String fullLogoFileName = "gdsj_full_logo.png";
        // The full watermark is rendered from the configured drawable and written on every call; a
        // failed save is only printed and the path is returned anyway.
        final String path = VideoEditConfig.baseDir + fullLogoFileName;

        Bitmap fullLogoBitmap = drawableToBitmap(VideoEditConfig.getInstance().getCallback().getFullscreenWatermark());
        try {
            ImageUtils.saveBitmapAndGetPath(path, false, fullLogoBitmap, Bitmap.CompressFormat.PNG);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return path;
    }

    private String createLogoPath() {
        String path = VideoEditConfig.baseDir + logoFileName;
        // The small logo is written only when the file is missing, so later calls reuse the cached
        // file.
        if (!FileUtils.fileExists(path)) {
            path = VideoEditConfig.baseDir + logoFileName;
            Bitmap bitmap = drawableToBitmap(VideoEditConfig.getInstance().getCallback().getSmallLogoResId2());
            try {
                ImageUtils.saveBitmapAndGetPath(path, false, bitmap, Bitmap.CompressFormat.PNG);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private boolean hasDefaultMaterial() {
        // Null key frames count as no default material, so the export checks let the export
        // through.
        if (keyFramesData == null) {
            return false;
        }
        Map<String, LayerResModel> resModelMap = keyFramesData.getResModelMap();
        for (Map.Entry<String, LayerResModel> entry : resModelMap.entrySet()) {
            LayerResModel layerResModel = entry.getValue();
            // Only image layers are checked; text and other layers never ask for confirmation.
            if (layerResModel.getLayerResType() != ModelType.IMAGE) {
                continue;
            }
            if (layerResModel.isDefaultMaterial) {
                return true;
            }
        }
        return false;
    }


    private void notifyCanceled() {
        // A missing listener is skipped in both notify methods.
        if (exportListener != null) {
            exportListener.onCanceled();
        }
    }

    private void notifyFailed() {
        if (exportListener != null) {
            exportListener.onFailed();
        }
    }

    /**
     * 保存视频成功后的配置参数
     */
    private void reportExportResult(KeyFramesData keyFramesData, String path) {
        // Without an export listener nothing is reported, including the analytics call.
        if (exportListener != null) {
            EventEntity entity = new EventEntity();
            entity.mEventType = "onTemplateSave";
            Collection<LayerResModel> values = keyFramesData.getResModelMap().values();
            // Image layers are filed as video or image by their source path; text layers send
            // their text, and other types are left out.
            for (LayerResModel resModel : values) {
                if (resModel.getLayerResType() == ModelType.IMAGE) {
                    String url = resModel.getSrcImgUrl();
                    if (MediaUtils.isVideoPath(url)) {
                        entity.addData(EventEntity.Data.DataType.TYPE_VIDEO, url);
                    } else {
                        entity.addData(EventEntity.Data.DataType.TYPE_IMAGE, url);
                    }
                } else if (resModel.getLayerResType() == ModelType.TEXT) {
                    entity.addData(EventEntity.Data.DataType.TYPE_TEXT, resModel.getTextStr());
                }
            }

            EventManager.getInstance().onEvent(entity);
            exportListener.onExportSuccess(path);
            // exportStartTime changes from the start stamp to elapsed milliseconds, cast to int
            // for tracking.
            exportStartTime = System.currentTimeMillis() - exportStartTime;
            EditorAnalytics.trackExportCompleted(template.mTemplateId + "", (int) exportStartTime, fromPage, "");
        }
    }

    //上报草稿记录和租后上传
    private void reportRecordId(String content, final int userId, UserRecordList recordList) throws Exception {
        // The stored record id lets later publishes by the same user upload without creating a new
        // work.
        recordId = recordList.getId();
        VideoUploadManager.INSTANCE.submitUpload(content, userId, template.mTemplateId, recordId);
    }

    /**
     * 按指定时间点生成视频封面。
     */
    private void generateVideoCover(final String videoPath, long coverTime, final String outputPath, final String directory) {
        // The output file and its parent folders are created before the media tool writes the
        // frame.
        FileUtils.createFileWithParents(new File(outputPath));
        TaskRunner.runInBackground(() -> setCoverWithTime(videoPath, coverTime, outputPath, directory));
    }

    private void setCoverWithTime(String input, long timelapse, String output, String coverImagePath) {
        GDMediaUtil.setVideoCover(input, timelapse, output, new CoverProgressListener(output, coverImagePath));
    }

    /**
     * 生成默认的视频封面。
     */
    private void extractVideoCover(final String videoPath, final String outputPath, final String directory, String coverPath) {
        // Same as the timed cover but with the cover-path string, passed to the setVideoCover
        // overload that takes a String.
        FileUtils.createFileWithParents(new File(outputPath));
        TaskRunner.runInBackground(() -> setVideoCover(videoPath, coverPath, outputPath, directory));
    }

    private void setVideoCover(String input, String timelapse, String output, String coverImagePath) {
        GDMediaUtil.setVideoCover(input, timelapse, output, new CoverProgressListener(output, coverImagePath));
    }

    /**
     * 复制并发布
     */
    private void copyAndPublish(final String coverFile, final String outputPath, final String originPath) {
        // The copy runs on the io scheduler with no observeOn, so the observer, including
        // view.onCancel and publishCover, runs on that io thread.
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<String>) emitter -> copyFile(coverFile, outputPath, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        view.onCancel();
                        publishCover(outputPath, originPath);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        view.onCancel();
                    }
                });
    }

    private static void copyFile(String input, String output, ObservableEmitter<String> emitter) throws Exception {
        // Emits the output path once on success or a single error when the copy fails.
        if (FileUtils.copyFileStreams(input, output)) {
            emitter.onNext(output);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("copy file fail"));
        }
    }

    private void publishCover(final String coverFile, String originPath) {

        // The cover file goes to the gallery before the edit-finish callback and the upload.
        ImageUtils.insertVideoToGallery(activity.getApplicationContext(), coverFile);

        VideoEditConfig.getInstance().getCallback().onVideoEditFinish2(activity, originPath, coverFile, 5, template);

        final int userId = ShadowManager.getUserBridge().getUserOrGuestId();
        // For example, the first publish by user 42 creates a work and stores its id, a second
        // publish by 42 uploads under that id, and a publish by user 7 creates a new work.
        if (recordId != 0 && userId == lastUserId) {
            lastUserId = userId;
            VideoUploadManager.INSTANCE.submitUpload(coverFile, userId, template.mTemplateId, recordId);
            return;
        }
        lastUserId = userId;
        UpLoadWorkContent content = VideoUploadManager.INSTANCE.createWorkContent();
        // Creating the work fills recordId through reportRecordId; errors from the call or the
        // upload are only printed.
        VideoTemplateService.getInstance().createWork(userId, content).subscribe((Consumer<UserRecordList>) recordList -> reportRecordId(coverFile, userId, recordList), throwable -> throwable.printStackTrace());
    }

    private void showCoverImage(final String imgPath, final String audioPath, final float volume, final int startPosition) {
        // Hands the cached cover image to the view.
        view.onImagePicked(imgPath);
    }

    //预加载缩略图
    private void prepareThumbnails(CaptureModel captureModel, RelativeLayout layout) {
        try {
            LottieAnimationView lottieView = LottieManager.getInstance().getLottieAnimationView();
            // Reads the parsed template animation, sets it on the shared animation view and
            // derives the key frames from it; an IOException is printed and keyFramesData may then
            // stay null.
            String json = ReadUtil.readFile(captureModel.parsedJsonPath);
            LottieComposition composition = LottieComposition.Factory.fromJsonSync(json);
            lottieView.setComposition(composition);

            TemplateDelegate delegate = new TemplateDelegate(lottieView);
            keyFramesData = delegate.getKeyFramesData(layout, captureModel.width, captureModel);
            List<FrameModel> frameModelList = keyFramesData.getFrameModelList();

            List<JigsawModel> jigsawList = new ArrayList<>();
            Map<JigsawModel, FrameModel> jigsawFrameMap = new HashMap<>();
            Map<ThumbnailModel, JigsawModel> thumbnailModelMap = new HashMap<>();
            List<ThumbnailModel> thumbnailList = new ArrayList<>();
            // Frozen layers are skipped; only image and text layers become thumbnails, and each
            // layer remembers its frame for the background URL.
            for (FrameModel frameModel : frameModelList) {
                List<JigsawModel> layerPosModels = frameModel.getLayerPosModels();
                for (JigsawModel jigsawModel : layerPosModels) {
                    if (jigsawModel.freeze) {
                        continue;
                    }
                    if (jigsawModel.modelType == ModelType.IMAGE) {
                        LayerResModel layerResModel = keyFramesData.getResModelMap().get(jigsawModel.resId);
                        String imgUrl = layerResModel.getPictureUrl();
                        // thumbnailList is still empty during this pass, so image duplicates are
                        // dropped in the second pass as the list fills.
                        if (isDuplicateThumbnail(thumbnailList, imgUrl)) {
                            continue;
                        }
                        jigsawList.add(jigsawModel);
                        jigsawFrameMap.put(jigsawModel, frameModel);
                    } else if (jigsawModel.modelType == ModelType.TEXT) {
                        jigsawList.add(jigsawModel);
                        jigsawFrameMap.put(jigsawModel, frameModel);
                    }
                }
            }
            // Sorting before building thumbnails means the first image of a duplicated URL, in
            // display order, is the one kept.
            sortModels(jigsawList);
            for (JigsawModel jigsawModel : jigsawList) {
                ThumbnailModel thumbnail = new ThumbnailModel(null, null, false);
                if (jigsawModel.modelType == ModelType.IMAGE) {
                    LayerResModel layerResModel = keyFramesData.getResModelMap().get(jigsawModel.resId);
                    String imgUrl = layerResModel.getPictureUrl();
                    // Text layers are not deduplicated; an image whose URL equals an existing
                    // thumbnail's URL or text content, ignoring case, is dropped.
                    if (isDuplicateThumbnail(thumbnailList, imgUrl)) {
                        continue;
                    }

                    thumbnail.setImgUrl(imgUrl);
                    FrameModel model = jigsawFrameMap.get(jigsawModel);
                    String url = model.getThumbBgUrl();
                    thumbnail.setBgUrl(url);

                    thumbnailModelMap.put(thumbnail, jigsawModel);
                    thumbnailList.add(thumbnail);
                } else if (jigsawModel.modelType == ModelType.TEXT) {
                    LayerResModel layerResModel = keyFramesData.getResModelMap().get(jigsawModel.resId);
                    String textStr = layerResModel.getTextStr();
                    thumbnail.setTextConfigEntity(jigsawModel.mTextConfigEntity);
                    thumbnail.setTextContent(textStr);
                    thumbnailModelMap.put(thumbnail, jigsawModel);
                    thumbnailList.add(thumbnail);
                }
            }
            // processStartTime is stamped when the thumbnails are handed over, not when parsing
            // started.
            ThreadUtils.runAsync(() -> submitThumbnails(thumbnailModelMap, thumbnailList));
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * Exchange sort by showTime ascending; at equal time images come before text, and within the
     * same type the lower bottom and then the lower right come first; for example a text at time 2
     * and an image at time 2 swap so the image leads.
     */
    private void sortModels(List<JigsawModel> jigsawList) {
        for (int i = 0; i < jigsawList.size(); i++) {
            for (int j = i + 1; j < jigsawList.size(); j++) {
                if (jigsawList.get(i).showTime > jigsawList.get(j).showTime) {
                    swapModels(jigsawList, i, j);
                } else if (jigsawList.get(i).showTime == jigsawList.get(j).showTime &&
                        (jigsawList.get(i).modelType == ModelType.TEXT && jigsawList.get(j).modelType == ModelType.IMAGE)) {
                    swapModels(jigsawList, i, j);
                } else if (jigsawList.get(i).showTime == jigsawList.get(j).showTime
                        && jigsawList.get(i).modelType == jigsawList.get(j).modelType
                        && jigsawList.get(i).bottom > jigsawList.get(j).bottom) {
                    swapModels(jigsawList, i, j);
                } else if (jigsawList.get(i).showTime == jigsawList.get(j).showTime
                        && jigsawList.get(i).modelType == jigsawList.get(j).modelType
                        && jigsawList.get(i).bottom == jigsawList.get(j).bottom
                        && jigsawList.get(i).right > jigsawList.get(j).right) {
                    swapModels(jigsawList, i, j);
                }
            }
        }
    }

    private void swapModels(List<JigsawModel> jigsawList, int i, int j) {
        JigsawModel model1 = jigsawList.get(i);
        jigsawList.set(i, jigsawList.get(j));
        jigsawList.set(j, model1);
    }

    /**
     * Stamps the start time read later by startExport, then gives the view the key frames,
     * thumbnail map and ordered list.
     */
    private void submitThumbnails(Map<ThumbnailModel, JigsawModel> thumbnailModelMap, List<ThumbnailModel> thumbnailList) {
        processStartTime = System.currentTimeMillis();
        view.onKeyFramesChanged(keyFramesData, thumbnailModelMap, thumbnailList);
    }

    /**
     * Used for both image URLs and text contents, so an image URL equal to a text's content also
     * counts as a duplicate.
     */
    private boolean isDuplicateThumbnail(List<ThumbnailModel> thumbnailList, String imgUrl) {
        for (ThumbnailModel thumb : thumbnailList) {
            if (StringUtils.equalsIgnoreCaseSafe(thumb.getImgUrl(), imgUrl) || StringUtils.equalsIgnoreCaseSafe(thumb.getTextContent(), imgUrl)) {
                return true;
            }
        }
        return false;
    }

    private Bitmap drawableToBitmap(int resId) {
        // Returns null when the resource has no drawable; otherwise draws it at its intrinsic size
        // onto a new ARGB_8888 bitmap.
        Context context = VideoEditConfig.getInstance().getApplication();
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) return null;
        // Before Lollipop the drawable is wrapped and mutated so drawing it does not alter the
        // shared resource state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void parseVideoConfig(String lottiePath, int videoId) {
        // Reads the video size from the template configuration, then runs the watermark check on
        // the same background thread; any exception is printed and the check is skipped.
        VideoEditDataManager dataManager = new VideoEditDataManager(lottiePath);
        String str = dataManager.parseVideoConfigJson();
        try {
            LottieComposition composition = LottieComposition.Factory.fromJsonSync(str);
            dataManager.initEditElements(composition);

            videoWidth = dataManager.getVideoConfig().settings.width;
            videoHeight = dataManager.getVideoConfig().settings.height;
            checkWatermark(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result handler for both cover-generation calls: on success it tracks the exit, publishes the
     * cover and closes the view's progress; start, cancel and error do nothing.
     */
    private class CoverProgressListener implements GDMediaProcessListener {
        private String coverImagePath;
        private String finalPath;

        /**
         * Fields are filled across from the parameter names: coverImagePath holds the generated
         * output file and finalPath the directory argument, matching publishCover's (coverFile,
         * originPath) order.
         */
        public CoverProgressListener(final String path, final String coverImagPath) {
            this.finalPath = coverImagPath;
            this.coverImagePath = path;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // Time since construction, sent with the directory argument in the exit event.
            int useTime = (int) (System.currentTimeMillis() - openTime);
            EditorAnalytics.trackExit(template.mTemplateId + "", useTime, finalPath);
            publishCover(coverImagePath, finalPath);
            view.onCancel();
        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onProgress(int progress) {
            // Progress values are posted to the main thread before the view is updated.
            TaskRunner.runOnMain(() -> updateProgress(progress));
        }

        private void updateProgress(int progress) {
            view.setPosition(progress);
        }
    }
}
