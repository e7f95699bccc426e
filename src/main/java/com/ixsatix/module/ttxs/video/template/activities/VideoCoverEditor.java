/*
 * Finishes a template video edit for a host activity, reporting every visible change back through
 * Callback. loadTemplateAsync reads the template's video size on a background thread and then runs
 * checkWatermark, which sets logoState and has applyLogo tell the host which logo to draw.
 * chooseVideoCover starts a frame chooser, and onActivityResult stores the chosen lastCoverPath
 * and coverPoint. addCover then uses coverPoint to pick one of three ways to build the output
 * video. A successful build tracks analytics, adds the video to the gallery and creates or reuses
 * a server work record before upload. The host must forward its activity results and permission
 * callbacks here.
 */
package com.ixsatix.module.ttxs.video.template.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieComposition;
import com.ixsatix.analytics.android.sdk.analyticsa.GDUtils;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.api.VideoTemplateService;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.managers.VideoEditDataManager;
import com.ixsatix.module.ttxs.video.template.utils.VideoUploadManager;
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.ixsatix.videokit.VideoKit;
import com.ixsatix.videokit.template.entity.CheckWaterEntity;
import com.evrinia.component.utils.ThreadUtils;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.dialogs.EditExitDialog;
import com.evrinia.xsbcamera.XSBCameraActivity;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;
import com.elrolix.handler.wrapper.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class VideoCoverEditor {
    /**
     * File name under VideoEditConfig.baseDir where the small logo is cached as a PNG, so it is
     * rendered once and reused.
     */
    private final String logoFileName = "gdsj_logo.png";

    /**
     * Host-side receiver of all editor events. Only onAddCoverProgress is explicitly posted to the
     * main thread; the other cover callbacks run on whatever thread delivers the result.
     */
    public interface Callback {
        /**
         * Position and size are in pixels; needTransOutAnim is true only for the full-screen
         * watermark from applyLogo case 1.
         */
        void onAddLogo(String logoPath, int logoX, int logoY, int logoWidth, int logoHeight, boolean needTransOutAnim);

        void onRemoveLogo();

        void onAddCoverStart();

        void onAddCoverProgress(int progress);

        void onAddCoverFinish();

        void onMattingFinish(String resultPath, int taskId);

        void onCameraComplete(String mediaPath);

        void onPickCoverFinish(String imagePath, long coverPoint);

        void onFinish(Intent result);
    }

    /**
     * Request codes below must match the codes checked in onActivityResult, onPermissionsGranted
     * and onPermissionsDenied.
     */
    private static final int REQUEST_CODE_CAMERA = 110;
    private static final int REQUEST_CODE_COVER = 1007;
    /**
     * Camera permission request code; onPermissionsGranted opens the camera only when both
     * PERMISSIONS entries are held.
     */
    private static final int RC_EDIT_FILE_CAMERA = 200;
    /**
     * Storage permission request code; a denial shows a tip and finishes the activity.
     */
    private static final int RC_CLIP_EDIT_FILE_STORAGE_PERM = 124;
    // MaterialRemover
    private static final int MATERIAL_REMOVER_REQUEST_CODE = 9177;
    /**
     * 0 hides the logo, 1 shows the full-screen watermark and 2 shows the normal small logo;
     * written by checkWatermark and read by applyLogo.
     */
    private int logoState = 0;
    /**
     * Camera and microphone must both be granted before the camera opens, because the camera is
     * launched with video allowed.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };

    public TemplateEntity templateEntity;
    private Context context;
    private Activity activity;
    /**
     * Set at the start of addCover, then overwritten with the elapsed build time when a build
     * succeeds.
     */
    private long coverStartTime;
    /**
     * Set when the editor is created and used to compute the total edit time that is tracked on
     * exit.
     */
    private long startTime;
    private EventEntity eventEntity;
    private String uuid;
    private Callback callback;
    private String videoPath;
    private int videoWidth, videoHeight;
    /**
     * Controls how addCover builds the output: -1 reuses the lastCoverPath image, values above
     * 100000 are a frame time, and anything else (including the default 0) is a plain copy.
     */
    private long coverPoint;
    /**
     * Image path returned by the frame chooser; it is also sent back to the chooser the next time
     * it opens.
     */
    private String lastCoverPath;
    private String backgroundAudio;

    /**
     * Server work record created for userId; while both stay the same, later saves upload against
     * this record instead of creating another one.
     */
    private long recordId;
    private int userId;

    /**
     * context and activity are the same object, and the casts to Activity in chooseVideoCover and
     * openCamera rely on that.
     */
    public VideoCoverEditor(String videoPath, TemplateEntity templateEntity, EventEntity eventEntity, Activity activity, Callback callback) {
        this.context = activity;
        this.activity = activity;
        this.callback = callback;
        this.templateEntity = templateEntity;
        this.eventEntity = eventEntity;
        this.videoPath = videoPath;
        startTime = System.currentTimeMillis();
        uuid = GDUtils.getUUID32();
    }

    /**
     * Renders the host's small logo drawable to a PNG only when the cached file is absent and
     * returns its path either way.
     */
    private String createLogoFile() {
        String path = VideoEditConfig.baseDir + logoFileName;
        if (!FileUtils.fileExists(path)) {
            path = VideoEditConfig.baseDir + logoFileName;
            Bitmap logoBitmap = drawableToBitmap(VideoEditConfig.getInstance().getCallback().getSmallLogoResId2());
            try {
                ImageUtils.saveBitmapAndGetPath(path, false, logoBitmap, Bitmap.CompressFormat.PNG);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Unlike createLogoFile, this re-renders and overwrites the full-screen watermark PNG on every
     * call.
     */
    private String createFullLogoFile() {
        String path = VideoEditConfig.baseDir + "gdsj_full_logo.png";
        Bitmap logoBitmap = drawableToBitmap(VideoEditConfig.getInstance().getCallback().getFullscreenWatermark());
        try {
            ImageUtils.saveBitmapAndGetPath(path, false, logoBitmap, Bitmap.CompressFormat.PNG);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Adds the video to the gallery and tells the host the edit finished. It creates a new work
     * record when none is cached or the user changed, otherwise it uploads straight away. Example:
     * the first save has recordId 0, so createWork runs and saveRecord stores the id; a second
     * save by the same user uploads at once.
     */
    private void saveWorkRecord(String videoPath, String coverPath) {
        ImageUtils.insertVideoToGallery(context.getApplicationContext(), videoPath);
        VideoEditConfig.getInstance().getCallback().onVideoEditFinish2(activity, coverPath, videoPath, 5, templateEntity);
        // Guests also get an id here, so the cached record is tied to either a guest or a
        // signed-in user.
        int userId = ShadowManager.getUserBridge().getUserOrGuestId();
        if (recordId == 0 || userId != this.userId) {
            this.userId = userId;
            UpLoadWorkContent workContent = VideoUploadManager.INSTANCE.createWorkContent();
            VideoTemplateService.getInstance().createWork(userId,
                    workContent)
                    .subscribe((Consumer<UserRecordList>) userRecordList -> {
                        saveRecord(videoPath, userId, userRecordList);
                    }, throwable -> throwable.printStackTrace());
        } else {
            this.userId = userId;
            VideoUploadManager.INSTANCE.submitUpload(videoPath, userId, templateEntity.mTemplateId, recordId);
        }
    }

    /**
     * Stores the new record id so the next save by the same user takes the direct upload branch.
     */
    private void saveRecord(String videoPath, int userId, UserRecordList userRecordList) throws Exception {
        recordId = userRecordList.getId();
        VideoUploadManager.INSTANCE.submitUpload(videoPath, userId, templateEntity.mTemplateId, recordId);
    }

    /**
     * Holds the output and cover paths of one build job; both GDMediaUtil paths (frame time and
     * last cover image) report through it.
     */
    private class CoverProcessListener implements GDMediaProcessListener {
        private String outputPath;
        private String coverPath;

        public CoverProcessListener(String path, String coverPath) {
            this.outputPath = path;
            this.coverPath = coverPath;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {
            // Progress is posted to the main thread so the host can update its UI directly.
            ThreadUtils.runOnMainThread(() -> {
                callback.onAddCoverProgress(progress);
            });
        }

        @Override
        public void onSuccess() {
            // coverStartTime turns from a start timestamp into a duration here.
            coverStartTime = System.currentTimeMillis() - coverStartTime;
            int totalTime = (int) (System.currentTimeMillis() - startTime);
            EditorAnalytics.trackExit("" + templateEntity.mTemplateId, totalTime, coverPath);
            // Here the record is saved before the host hears that the build finished;
            // generateCover notifies first and then saves.
            saveWorkRecord(outputPath, coverPath);
            callback.onAddCoverFinish();
        }

        /**
         * Errors and cancellation only end the host's progress state; no record is saved and
         * nothing is uploaded.
         */
        @Override
        public void onError(int errorType) {
            callback.onAddCoverFinish();
        }

        @Override
        public void onCanceled() {
            callback.onAddCoverFinish();
        }
    }

    public long getCoverPoint() {
        return coverPoint;
    }

    /**
     * 拷贝视频当作封面
     */
    private void generateCover(String videoPath, String outputPath, String coverPath) {
        // The copy runs on the io scheduler; copyFile emits either the output path or an error to
        // the ApiObserver below.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            copyFile(videoPath, outputPath, emitter);
        }).subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Same analytics as CoverProcessListener.onSuccess, so every successful
                        // path reports the same exit event.
                        coverStartTime = System.currentTimeMillis() - coverStartTime;
                        int totalTime = (int) (System.currentTimeMillis() - startTime);
                        EditorAnalytics.trackExit("" + templateEntity.mTemplateId, totalTime, coverPath);
                        callback.onAddCoverFinish();
                        saveWorkRecord(outputPath, coverPath);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed copy only ends the progress state, with nothing saved.
                        callback.onAddCoverFinish();
                    }
                });
    }

    /**
     * Emits the output path once and then completes, or emits an error so that
     * ApiObserver.onFailure runs instead.
     */
    private static void copyFile(String videoPath, String outputPath, ObservableEmitter emitter) throws Exception {
        if (FileUtils.copyFileStreams(videoPath, outputPath)) {
            emitter.onNext(outputPath);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("copy file fail"));
        }
    }

    /**
     * Loads the resource through the application context and draws it into an ARGB_8888 bitmap of
     * its intrinsic size; returns null when the drawable cannot be resolved.
     */
    private Bitmap drawableToBitmap(int id) {
        Drawable drawable = ContextCompat.getDrawable(VideoEditConfig.getInstance().getApplication(), id);
        if (drawable == null) {
            return null;
        }
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Below API 21 the drawable is wrapped through DrawableCompat and mutated so this copy
        // does not share mutable state with other users of the resource.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the whole canvas so the drawable fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The output file and its parent directories are created on the calling thread, before the
     * media work starts in the background.
     */
    private void addCoverAtTime(String videoPath, long coverTime, String outputPath, String coverPath) {
        FileUtils.createFileWithParents(new File(outputPath));
        ThreadUtils.runInBackground(() -> {
            setVideoCoverAtTime(videoPath, coverTime, outputPath, coverPath);
        });
    }

    /**
     * Same preparation as addCoverAtTime, but the cover comes from the image saved in
     * lastCoverPath.
     */
    private void addLastCover(String videoPath, String outputPath, String coverPath) {
        FileUtils.createFileWithParents(new File(outputPath));
        ThreadUtils.runInBackground(() -> {
            setCoverWithLastCover(videoPath, outputPath, coverPath);
        });
    }

    private void setVideoCoverAtTime(String videoPath, long coverTime, String outputPath, String coverPath) {
        // Sets the frame at coverTime as the cover while writing to outputPath; the listener
        // reports progress and the result.
        GDMediaUtil.setVideoCover(videoPath, coverTime, outputPath, new CoverProcessListener(outputPath, coverPath));
    }

    private void setCoverWithLastCover(String videoPath, String outputPath, String coverPath) {
        // Uses lastCoverPath, so it relies on the cover chooser having returned an image first.
        GDMediaUtil.setVideoCover(videoPath, lastCoverPath, outputPath, new CoverProcessListener(outputPath, coverPath));
    }

    /**
     * Reports only when there is event data; the template id falls back to "0" when templateEntity
     * is null.
     */
    private void reportEvents() {
        if (eventEntity != null && eventEntity.mDatas != null && !eventEntity.mDatas.isEmpty()) {
            String templateId = "0";
            if (templateEntity != null) {
                templateId = String.valueOf(templateEntity.mTemplateId);

            }
            VideoEditConfig.getInstance().getCallback().onTemplateEvent(templateId, eventEntity);
        }
    }

    /**
     * Parses the video config JSON into a Lottie composition and reads the output size and
     * background audio from its settings. Any exception skips checkWatermark, so no logo is
     * applied from here.
     */
    private void loadTemplateData(String videoPath, int id) {
        VideoEditDataManager removeWaterUtill = new VideoEditDataManager(videoPath);
        String json = removeWaterUtill.parseVideoConfigJson();
        try {
            LottieComposition composition = LottieComposition.Factory.fromJsonSync(json);
            removeWaterUtill.initEditElements(composition);
            // videoWidth and videoHeight drive the logo size and position in applyLogo case 2, so
            // they stay 0 until this succeeds.
            videoWidth = removeWaterUtill.getVideoConfig().settings.width;
            videoHeight = removeWaterUtill.getVideoConfig().settings.height;
            backgroundAudio = removeWaterUtill.getVideoConfig().settings.backgroundAudio;
            checkWatermark(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the host asks for a risk tip, the risk materials are fetched and rated: an empty list
     * gives 0, any risk_type 6 gives 2, otherwise any type other than 8 gives 1. Example: types
     * [8,3] give 1, [8,6] give 2, and [8,8] leaves logoState as it was. Without the risk tip, the
     * normal logo is forced.
     */
    public void checkWatermark(int templateId) {
        // 是否检查水印
        if (VideoEditConfig.getInstance().getCallback().needsRiskTip()) {
            // The template id is passed as a string for both id parameters.
            VideoTemplateService.getInstance().getRiskMaterials(ShadowManager.getUserBridge().getUserId(), templateId + "", templateId + "")
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onResponse(HttpCall<String> call, HttpResponse<String> response) {
                            // applyLogo runs after any response, even when the body fails to parse
                            // and logoState stays unchanged.
                            String body = response.body();
                            CheckWaterEntity entity = JsonSerializer.getInstance().fromJson(body, CheckWaterEntity.class);
                            if (entity != null && entity.productMaterials != null && entity.productMaterials.size() == 0) {
                                logoState = 0;
                            } else if (entity != null && entity.productMaterials != null) {
                                for (CheckWaterEntity.CheckWaterInfoEntity checkWaterInfoEntity : entity.productMaterials) {
                                    if (checkWaterInfoEntity.risk_type == 6) {
                                        logoState = 2;
                                        break;
                                    }
                                }
                                if (logoState != 2) {
                                    for (CheckWaterEntity.CheckWaterInfoEntity checkWaterInfoEntity : entity.productMaterials) {
                                        if (checkWaterInfoEntity.risk_type != 8) {
                                            logoState = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                            applyLogo();
                        }

                        @Override
                        public void onFailure(HttpCall<String> call, Throwable t) {

                        }
                    });
        } else {
            logoState = 2;
            applyLogo();
        }
    }

    /**
     * The host must forward its results here. Camera: a non-empty file is added to the gallery as
     * a video or an image, and the host is told only when both dimensions are nonzero. Cover:
     * stores the chosen image and time, and coverPoint becomes 0 when that extra is missing.
     * Matting: passes the result path and task id to the host.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    String photoPath = data.getStringExtra("photoPath");
                    if (photoPath != null && FileUtils.isFileNonEmpty(photoPath)) {
                        if (MediaUtils.isVideo(photoPath)) {
                            ImageUtils.insertVideoToGallery(context, photoPath);
                        } else {
                            ImageUtils.insertImageToGallery(context, photoPath);
                        }
                        int[] size = MediaUtils.getMediaSize(photoPath);
                        if (size[0] != 0 && size[1] != 0) {
                            callback.onCameraComplete(photoPath);
                        }
                    }
                }
                break;
            case REQUEST_CODE_COVER:
                if (resultCode == Activity.RESULT_OK) {
                    lastCoverPath = data.getStringExtra("video_cover");
                    coverPoint = data.getLongExtra("videoCoverPoint", 0);
                    callback.onPickCoverFinish(lastCoverPath, coverPoint);
                }
                break;
            case MATERIAL_REMOVER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String imgPath = data.getStringExtra("matting_img_path");
                    int taskId = data.getIntExtra("matting_task_id", 0);
                    callback.onMattingFinish(imgPath, taskId);
                }
                break;
        }
    }

    /**
     * For the camera request both permissions are checked again, because this may be called when
     * only some of them were granted. Request code 125 leads to a storage request under
     * RC_CLIP_EDIT_FILE_STORAGE_PERM when storage is not held yet.
     */
    public void onPermissionsGranted(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == RC_EDIT_FILE_CAMERA) {
            boolean hasPermission = EasyPermissions.hasPermissions(context, PERMISSIONS);
            if (hasPermission) {
                openCamera();
            }
        } else if (requestCode == 125) {
            if (!EasyPermissions.hasPermissions((Context) activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                EasyPermissions.requestPermissions(activity, RC_CLIP_EDIT_FILE_STORAGE_PERM, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }


    }

    /**
     * Refuses with a toast when the duration is not positive (still loading) or the file is empty.
     * Otherwise opens the frame chooser with the previous cover path and time; the answer arrives
     * in onActivityResult as REQUEST_CODE_COVER.
     */
    public void chooseVideoCover(String videoPath) {
        long duration = MediaUtils.getDuration(videoPath);
        if (duration <= 0) {
            ToastUtils.show(Toast.makeText(context, ResourceUtils.getString(context, R.string.video_template_data_loading_wait), Toast.LENGTH_SHORT));
            return;
        }
        if (!FileUtils.isFileNonEmpty(videoPath)) {
            ToastUtils.show(Toast.makeText(context, ResourceUtils.getString(context, R.string.merge_fail), Toast.LENGTH_SHORT));
            return;
        }
        Intent intent = new Intent(context, VideoFrameChooseActivity.class);
        intent.putExtra(VideoEditConfig.editFilePathKey, videoPath);
        intent.putExtra("lastCoverPath", lastCoverPath);
        intent.putExtra("lastCoverTime", coverPoint);
        intent.putExtra("isFromVideoTemplate", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_COVER);
    }

    /**
     * Runs the template parse and the watermark check off the calling thread; callers must not
     * expect the logo before Callback.onAddLogo or onRemoveLogo is called.
     */
    public void loadTemplateAsync(String videoPath, int templateId) {
        ThreadUtils.runInBackground(() -> {
            loadTemplateData(videoPath, templateId);
        });
    }

    /**
     * Starts the host's progress state, reports template events, then picks the build path from
     * coverPoint. Example: -1 uses the last chosen cover image, 250000 sets the frame at that
     * time, and 0 or 50000 just copies the video.
     */
    public void addCover(String videoPath, String coverPath) {
        String templateId = "";
        if (templateEntity != null) {
            templateId = "" + templateEntity.mTemplateId;

        }
        File videoFile = new File(videoPath);
        FileUtils.getFileSize(videoFile);
        coverStartTime = System.currentTimeMillis();
        callback.onAddCoverStart();
        // 统计
        reportEvents();
        // The timestamp in the file name keeps each build's output separate inside the media
        // directory.
        String outputPath = StoragePaths.getMediaDirectory(context) + "cover_" + DateUtils.nowString() + ".mp4";
        if (coverPoint == -1) {
            addLastCover(videoPath, outputPath, coverPath);
        } else if (coverPoint > 100000) {
            addCoverAtTime(videoPath, coverPoint, outputPath, coverPath);
        } else {
            generateCover(videoPath, outputPath, coverPath);
        }
    }

    /**
     * On confirm the host gets an empty result Intent and the exit is tracked with a fresh UUID.
     * templateEntity must be non-null here because it is dereferenced without a check.
     */
    public void showAbandonDialog() {
        EditExitDialog exitDialog = new EditExitDialog(context, R.style.Translucent_NoTitle);
        exitDialog.setMessage(ResourceUtils.getString(context, R.string.video_template_abandon_edit));
        exitDialog.setOkText(ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_template_quit));
        exitDialog.setListeners(v -> {
            Intent data = new Intent();
            callback.onFinish(data);
            String templateId = "" + templateEntity.mTemplateId;
            int time = (int) (System.currentTimeMillis() - startTime);
            EditorAnalytics.trackExit(templateId, time, GDUtils.getUUID32());
        }, null);
        exitDialog.show();
    }

    /**
     * Only the storage request codes matter here: a tip is shown and the given activity is
     * finished; camera denials are ignored.
     */
    public void onPermissionsDenied(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == 125 || requestCode == RC_CLIP_EDIT_FILE_STORAGE_PERM) {
            com.ixsatix.foundations.framework.toast.ToastUtils.show(R.string.permission_storage_deny_tip);
            activity.finish();
        }
    }

    /**
     * Case 1 draws the full-screen watermark at the origin at a fixed 73 by 24 dp. Case 2 scales
     * the small logo to videoWidth times the host's size ratio while keeping its aspect ratio.
     * Example: width 720 and ratio 0.2 give 144; a 288x96 logo scales by 0.5 to 144x48, and
     * position [0.05, 0.9] on 720x1280 places it at 36, 1152.
     */
    public void applyLogo() {
        switch (logoState) {
            // 隐藏
            case 0:
                callback.onRemoveLogo();
                break;
            // 全屏
            case 1:
                String fullLogoPath = createFullLogoFile();
                callback.onAddLogo(fullLogoPath, 0, 0,
                        DensityUtils.dp2px(context, 73.0f), DensityUtils.dp2px(context, 24.0f), true);
                break;
            // 正常
            case 2:
                String logFilePath = createLogoFile();
                int[] bounds = ImageUtils.getImageBounds(logFilePath);
                float targetSize = videoWidth * VideoEditConfig.getInstance().getCallback().getLogoSize2();
                if (!TextUtils.equals(logFilePath, VideoEditConfig.baseDir + logoFileName)) { // 自定义logo配置大小
                    targetSize = Math.min(videoWidth, videoHeight) / 2.1f;
                }
                float scale = targetSize / bounds[0];
                float[] positions = VideoEditConfig.getInstance().getCallback().getLogoPosition2();
                // Positions are fractions of the video size, turned into pixels by truncation.
                int x = (int) (positions[0] * videoWidth);
                int y = (int) (positions[1] * videoHeight);
                int w = Math.round(bounds[0] * scale);
                int h = Math.round(bounds[1] * scale);
                callback.onAddLogo(logFilePath, x, y, w, h, false);
                break;
        }


    }

    /**
     * Clears VideoKit state once the editor is no longer used.
     */
    public void releaseResources() {
        VideoKit.clear();
    }

    /**
     * Permanently denied permissions lead to the settings dialog. Held permissions open the camera
     * straight away. Otherwise a request is made whose grant comes back through
     * onPermissionsGranted with RC_EDIT_FILE_CAMERA.
     */
    public void onCameraClick() {
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, PERMISSIONS)) {
            if (activity != null) {
                new AppSettingsDialog.Builder(activity)
                        .setTitle(R.string.rationale_title)
                        .setNegativeButton(R.string.rationale_negative)
                        .setPositiveButton(R.string.rationale_positive)
                        .setRationale(R.string.rationale_camera_content)
                        .build().show();
            }
        } else {
            boolean hasPermission = EasyPermissions.hasPermissions((Context) activity, PERMISSIONS);
            if (hasPermission) {
                openCamera();
            } else {
                EasyPermissions.requestPermissions(activity,
                        RC_EDIT_FILE_CAMERA,
                        PERMISSIONS);
            }
        }
    }

    /**
     * Opens the camera with video allowed; its result comes back in onActivityResult as
     * REQUEST_CODE_CAMERA.
     */
    private void openCamera() {
        Intent intent = new Intent(context, XSBCameraActivity.class);
        intent.putExtra("EXTRA_IS_NEED_VIDEO", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void onRemoveLogoClick() {
        // The host decides whether the logo may be removed; only a true result hides it. logoState
        // is not changed, so a later applyLogo shows the logo again.
        VideoEditConfig.getInstance().getCallback().removeLogo(activity, videoPath, new VideoEditConfig.EventStateCallback() {
            @Override
            public void onEventState(boolean result) {
                if (result) {
                    callback.onRemoveLogo();
                }
            }
        });
    }
}
