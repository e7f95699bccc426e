/*
 * A collage template editor view that builds its layout from a jigsaw template, applies saved
 * border spacing and background colour, and exports the result as a still image or, when any
 * element shows a video, as a video. Template, border and colour changes run as one background
 * task at a time, gated by pendingTaskId. Video export runs in stages: ffmpeg splits each source
 * video into frames and audio (0–50% progress); the merged audio track starts building while every
 * composite frame is rendered to a numbered jpg (50–80%); ffmpeg then joins the frames and audio
 * (80–100%). The exporting, audioMerged and extractingFrames flags tie these stages together, and
 * cancelExport clears them so every wait and loop exits.
 */
package com.ixsatix.module.jigsawpuzzle.view.pictureEditorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawResourceManager;
import com.ixsatix.module.jigsawpuzzle.settings.EditorAnalytics;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPreferences;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing.PictureEditor;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.cache.TemplateImageManager;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.FFmpegHandler;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.OutputSizeHolder;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.callback.MediaCallback;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.PictureEditorCallback;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.internal.LinkedTreeMap;
import com.evrinia.daydaytobusiness.modle.ElementPoint;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JigsawTemplateView extends TemplateEditView implements PictureEditor {

    /**
     * Last border width whose task was actually scheduled; the setter compares against it by
     * reference to skip repeat requests.
     */
    private JigsawBorderWidthResource borderWidthResource;

    /**
     * Id of the running template or border task; while it is non-empty, postTaskIfIdle drops new
     * tasks, and the task clears it after running.
     */
    String pendingTaskId;

    /**
     * Current background colour choice; when null is applied, applyColorInfo falls back to the
     * saved or template default.
     */
    private StickerContent.ColorInfo colorInfo;

    /**
     * Only updated when applyTemplate's task was scheduled; its content supplies the default
     * border and colour indexes when no preference is saved.
     */
    private JigsawTemplateResource jigsawTemplate;

    /**
     * Name of the per-video audio file that splitting writes and mergeAudioTracks looks for inside
     * each video's frame directory.
     */
    private final String audioMp4Name = "audio.mp4";

    private final String audioAacName = "audio.aac";

    /**
     * Share of the progress bar used by frame splitting, and the starting point of the
     * frame-rendering stage.
     */
    private final int progressBase = 50;

    private final int retryLimitBase = 30;

    /**
     * Span of the final merge stage, which runs from 80 to 100 percent.
     */
    private final int mergeProgressOffset = 20;

    /**
     * Volatile because an ffmpeg callback sets it while an export thread polls it in a sleep loop.
     */
    volatile boolean audioMerged = false;

    /**
     * formatAndScale lets the same template object be reapplied when its format or scale changes;
     * exportVideoPath is the target of the latest merge and is deleted on errors and on cancel;
     * exportTag goes with failure analytics.
     */
    private String formatAndScale = "", exportVideoPath, exportTag;

    private PictureEditorCallback exportCallback;

    /**
     * Volatile guard against overlapping exports; set when an export starts and cleared by a
     * finished merge, a final merge error or cancelExport, which also ends the wait loops.
     */
    private volatile boolean exporting = false;

    /**
     * Keeps the frame-rendering loop running; cancelExport clears it to stop rendering early.
     */
    private boolean extractingFrames = false;

    /**
     * Merge attempts in the current export: reset to 0, incremented on every attempt, and retried
     * while below 3, so at most 3 attempts are made (1 → 2 → 3, then give up).
     */
    private int retryCount = 0;

    /**
     * Millisecond timestamp of the export start, used to report how long a failed export ran.
     */
    private long exportStartTime;

    /**
     * Length in milliseconds of the longest source video; the preview merge derives its frame rate
     * from it.
     */
    private long longestDuration = 0;

    /**
     * Runs 800 ms later on the view's handler and does nothing when the view has no handler. It
     * calls applyBorderWidth and applyColorInfo directly, skipping the setters' equality checks,
     * so the same resources are applied again to the freshly built layout; a null stored resource
     * falls back to the saved preference.
     */
    private void reapplyBorderAndColor() {
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentBorderWidth = JigsawPreferences.getDefaultValue(getContext());
                    applyBorderWidth(borderWidthResource, currentBorderWidth);
                    int spliceDefaultValue = JigsawPreferences.getSpliceDefaultValue(getContext());
                    applyColorInfo(colorInfo, spliceDefaultValue);
                }
            }, 800);
        }
    }


    /**
     * compressRatio starts from the bridge's jigsaw compression value and is the scale each
     * exported frame is rendered at.
     */
    public JigsawTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setRecordSave(false);//拼图不设置为待保存
        compressRatio = ShadowManager.getJigsawBridge().getJigsawCompress(context);
        Logger.debug("JigsawTemplateView", "JigsawTemplateView() - mJigsawCompress = " + compressRatio);
    }

    @Override
    public void setJigsawBackgroundResource(JigsawFreeBackgroundResource jigsawBackgroundResource) {

    }

    @Override
    public void setJigsawBorderWidthResource(JigsawBorderWidthResource borderWidth, final int index) {
        if (borderWidthResource == borderWidth) {
            return;
        }
        applyBorderWidth(borderWidth, index);
    }

    /**
     * For a non-null resource, schedules a task that converts the dp width to pixels and sets it
     * as the gap between elements. The resource and index are stored only when the task is
     * scheduled, so a request made while another task is pending is dropped and leaves the state
     * unchanged. For null, the saved index is used, or the template's own index when the saved
     * value is -1; jigsawTemplate must then be set.
     */
    private void applyBorderWidth(JigsawBorderWidthResource borderWidth, final int index) {
        if (borderWidth != null) {
            final JigsawBorderWidthResource copyBorderWdith = borderWidth;
            if (postTaskIfIdle(new Runnable() {
                @Override
                public void run() {
                    showHint(IxsatixApplication.getApplication().getString(R.string.tool_loading_hint));
                    setTemElementInterval(DensityUtils.dpToPx(getContext(), copyBorderWdith.borderwidth));
                    hideHint();
                }
            })) {
                borderWidthResource = copyBorderWdith;
                JigsawPreferences.saveBorderWidthType(getContext(), index);
            }

        } else {
            int borderWidthTyoe = JigsawPreferences.getDefaultValue(getContext());
            List<JigsawBorderWidthResource> borderWidthList = JigsawResourceManager.getInstance().getBorderWidths();
            if (borderWidthTyoe == -1) {
                borderWidthTyoe = jigsawTemplate.content.borderWidthType;
            }
            // Only the upper bound is checked; an index past the list end is ignored.
            if (borderWidthTyoe < borderWidthList.size()) {
                setJigsawBorderWidthResource(borderWidthList.get(borderWidthTyoe), borderWidthTyoe);
            }
        }
    }

    /**
     * Runs the task on the background executor unless another one is still pending.
     *
     * @return true when the task was scheduled
     */
    private boolean postTaskIfIdle(final Runnable task) {
        // A null task or a non-empty pending id both make this return false without scheduling
        // anything.
        if (TextUtils.isEmpty(pendingTaskId) && task != null) {
            pendingTaskId = TaskExecutor.getInstance().execute("", "", new Runnable() {
                @Override
                public void run() {
                    task.run();
                    pendingTaskId = null;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Turns a jigsaw template into the details form the base view loads: one layout of type 2 with
     * the template's size, truncated to ints, and one image element per template element.
     * generateNewTemplate runs first and cached template bitmaps are recycled before the new
     * layout is built.
     */
    private TemplateDetailsResource buildTemplateDetails(JigsawTemplateResource template) {
        template = template.generateNewTemplate();
        TemplateImageManager.recycleBitmaps();
        TemplateDetailsResource detailsResource = new TemplateDetailsResource();
        detailsResource.data.material_id = template.jigsaw_id;
        detailsResource.data.type = 2;
        float[] size = ValueParser.parseFloatArray(template.content.size);
        detailsResource.data.content.global.width = (int) size[0];
        detailsResource.data.content.global.height = (int) size[1];
        TemplateDetailsResource.Layout layout = new TemplateDetailsResource.Layout();
        layout.num = template.content.num;
        layout.height = "" + size[1];
        for (int i = 0; i < template.content.element.size(); i++) {
            JigsawTemplateResource.Element element = template.content.element.get(i);
            TemplateDetailsResource.Imageelement imageelement = new TemplateDetailsResource.Imageelement();
            imageelement.frame = element.frame;
            imageelement.svgContent = element.svgContent;
            // Without explicit points, the element's frame becomes a rectangle shape. For example,
            // frame (100,50)–(300,250) is moved to the origin and gives corners "0.0,0.0",
            // "200.0,0.0", "200.0,200.0", "0.0,200.0", clockwise from top-left.
            if (element.elementPoint == null){
                RectF rectF = ValueParser.parseRectIgnoringUnits(imageelement.frame);
                Matrix matrix = new Matrix();
                // Moving by minus left and minus top puts the corners in the element's own
                // coordinates, starting at 0,0.
                matrix.postTranslate(-rectF.left, -rectF.top);
                matrix.mapRect(rectF);
                List<ElementPoint> cords = new ArrayList<>();
                ElementPoint point = new ElementPoint();
                point.point = rectF.left + "," + rectF.top;
                cords.add(point);
                point = new ElementPoint();
                point.point = rectF.right + "," + rectF.top;
                cords.add(point);
                point = new ElementPoint();
                point.point = rectF.right + "," + rectF.bottom;
                cords.add(point);
                point = new ElementPoint();
                point.point = rectF.left + "," + rectF.bottom;
                cords.add(point);
                imageelement.elementPoint = cords;
            }else {
                // Fresh list holding the same ElementPoint objects, so later list changes don't
                // touch the template's list.
                imageelement.elementPoint = new ArrayList<>();
                imageelement.elementPoint.addAll(element.elementPoint);
            }
            layout.imageelement.add(imageelement);
        }
        detailsResource.data.content.layout.add(layout);
        return detailsResource;
    }

    private void applyTemplateDetails(TemplateDetailsResource detailsResource) {
        // Uses a copy of morePictures, or an empty list when it is null, as the images to place
        // into the template slots.
        final List<String> imageUrls = new ArrayList<>();
        if (morePictures != null) {
            imageUrls.addAll(morePictures);
        }
        loadTemplateWithPictures(detailsResource, imageUrls);
    }

    /**
     * Replaced by 0.3 during preview rendering and restored afterwards; an output size from
     * OutputSizeHolder overrides it per frame.
     */
    float compressRatio;

    /**
     * On the background task: shows the loading hint, builds and loads the layout, then schedules
     * the delayed border and colour re-apply. jigsawTemplate changes only when the task was
     * scheduled.
     */
    private void applyTemplate(JigsawTemplateResource template) {
        final JigsawTemplateResource copy = template;

        if (postTaskIfIdle(new Runnable() {
            @Override
            public void run() {
                showHint(IxsatixApplication.getApplication().getString(R.string.tool_loading_hint));
                TemplateDetailsResource resource = buildTemplateDetails(copy);
                applyTemplateDetails(resource);
                reapplyBorderAndColor();
            }
        })) {
            jigsawTemplate = copy;
        }
    }


    @Override
    public void setJigsawTemplateResource(JigsawTemplateResource template, int index) {
        // Reapplies for a different template object, or for the same object when its format/scale
        // string differs from the last one applied.
        if (jigsawTemplate != template || !formatAndScale.equals(template.getCurrentForamtAndScale())) {
            formatAndScale = template.getCurrentForamtAndScale();
            applyTemplate(template);
        }
    }

    /**
     * For a non-null colour, stores it, saves the index, and sets the parsed effect colour on the
     * background if one exists; white is used when parsing hits a NullPointerException. For null,
     * it takes the saved index, or the template's borderColorType when the saved value is -1, and
     * applies that entry if it is within the list.
     */
    private void applyColorInfo(StickerContent.ColorInfo colorInfo, int index) {
        if (colorInfo != null) {
            this.colorInfo = colorInfo;
            int color = Color.WHITE;
            JigsawPreferences.saveColorType(getContext(), index);
            try {
                color = Color.parseColor(ColorUtils.normalizeColor(this.colorInfo.effectcolor));
            } catch (NullPointerException e) {
                // keep the default color
            }
            if (getTemBackground() != null) {
                getTemBackground().setBackgroundColor(color);
            }
        } else {
            int colorType = JigsawPreferences.getSpliceDefaultValue(getContext());
            if (colorType == -1) {
                colorType = jigsawTemplate.content.borderColorType;
            }
            final List<StickerContent.ColorInfo> colors = JigsawResourceManager.getInstance().getColors();
            if (colorType < colors.size()) {
                setColorInfo(colors.get(colorType), colorType);
            }
        }
    }

    @Override
    public void setColorInfo(StickerContent.ColorInfo color, int index) {
        // Returns early when the same colour object is already applied.
        if (colorInfo == color) {
            return;
        }
        applyColorInfo(color, index);
    }

    /**
     * Final stage of a full video export; each call counts one attempt. It blocks until the audio
     * merge reports back or the export is cancelled, then has ffmpeg join the rendered frames and
     * audio into a file in the media directory named by the current time. When done, the path goes
     * to exportCallback if one was given, otherwise to callbackListener along with a media-scanner
     * notification; then the cache directory is deleted and exporting is cleared.
     */
    private void exportMergedVideo() {
        if (!exporting) {
            Logger.error("JigsawTemplateView", "exportSynthesisVideo, return isRunningExportVideo:" + exporting);
            return;
        }
        this.retryCount++;

        // mergeAudioTracks sets audioMerged on both success and error, and cancelExport clears
        // exporting, so this loop ends either way, checking every 400 ms.
        while (!audioMerged && exporting) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A cancel during the wait returns here before any ffmpeg merge starts.
        if (!exporting) {
            return;
        }
        //1. 合并图片
        String imageFormate = "jpg";
        String audioFileName = "audio.aac";
        // The same frame rate passed when splitting the source videos.
        int videoFps = 25;
        String imageDir = AppConfig.getInstance().videoCacheDir;
        // audio.aac is written into the cache directory by mergeAudioTracks.
        String audioPath = imageDir + audioFileName;
        exportVideoPath = StoragePaths.getMediaDirectory(IxsatixApplication.getContext()) +
                DateUtils.nowString() + "";

        // Frames are the image_N.jpg files written by exportFrameImages in the same directory.
        FFmpegHandler.mergeImagesToVideo(imageDir, "image", imageFormate, audioPath, exportVideoPath, videoFps,
                new MediaCallback() {
                    @Override
                    public void onStart(List<String> params) {
                    }

                    @Override
                    public void onFinish(List<String> params, String result) {
                        if (exportCallback != null) {
                            exportCallback.onPathSelected(exportVideoPath);
                        } else {
                            callbackListener.onExported(exportVideoPath, 0, null);
                            ImageUtils.notifyMediaScanner(IxsatixApplication.getApplication(), exportVideoPath);
                        }
                        FileUtils.deleteDirectory(new File(AppConfig.getInstance().videoCacheDir));
                        exporting = false;
                    }

                    @Override
                    public void onProgress(List<String> params, String progress) {
                        // ffmpeg progress is a 0–100 integer mapped onto 80–100; for example, 50
                        // gives 80 + round(0.5 × 20) = 90.
                        int fin = Integer.parseInt(progress);
                        int progressOffset = 80;
                        int percent = progressOffset + Math.round(fin / 100f * mergeProgressOffset);
                        showHint(percent + "");
                    }

                    @Override
                    public void onSuccess(List<String> params) {
                        hideHint();
                        if (!exporting) {
                            showVideoFailDialog(exportVideoPath);
                        }
                    }

                    @Override
                    public void onError(List<String> params, String err) {
                        // Retries while fewer than 3 attempts have been made; after that it
                        // deletes the cache, logs, clears exporting and reports the failure with
                        // the elapsed milliseconds.
                        if (retryCount < 3) {
                            exportMergedVideo();
                        } else {
                            FileUtils.deleteDirectory(new File(AppConfig.getInstance().videoCacheDir));
                            ToastUtils.show(IxsatixApplication.getApplication(), "");
                            Logger.error("JigsawTemplateView", "exportSynthesisVideo, mergerImagesExportVideo onFailure:" + err);
                            exporting = false;
                            int spend = (int) (System.currentTimeMillis() - exportStartTime);
                            EditorAnalytics.reportExportFailed(spend, exportTag);
                        }
                        // The partial output file is deleted after every error.
                        FileUtils.deleteFile(exportVideoPath);
                    }
                });
    }

    /**
     * Records the start time and the longest source duration, then has ffmpeg split each distinct
     * video into frames and audio.mp4 under the video cache directory. On success, if the export
     * is still running, a background task starts the audio merge, renders all composite frames,
     * resets the attempt count and runs the merge. The audio merge starts first so it can run
     * while frames are rendered; exportMergedVideo waits for it.
     */
    private void exportFramesAndAudio(List<String> videoPaths) {
        exportStartTime = System.currentTimeMillis();
        longestDuration = 0;
        //拿到最长那一个视频的时长
        for (String path : videoPaths) {
            longestDuration = Math.max(MediaUtils.getDurationMs(path), longestDuration);
        }
        Log.d("FFmpegHandler", "exportFramesAndAudio mLongestDuration=" + longestDuration);
        FFmpegHandler.dismantleFramesAndAudio(videoPaths, AppConfig.getInstance().videoCacheDir, audioMp4Name, 25,
                new MediaCallback() {
                    // completed counts finished videos; total is a float so the progress division
                    // is not done in integers.
                    private int completed;
                    private float total = videoPaths.size();

                    @Override
                    public void onStart(List<String> params) {

                    }

                    @Override
                    public void onFinish(List<String> params, String result) {
                        completed++;
                    }

                    @Override
                    public void onProgress(List<String> params, String progress) {
                        if (total > 0) {
                            // Overall split progress across all videos; for example, with 3
                            // videos, 1 finished and the current one at 40%: (1 + 0.4) / 3 × 50 ≈
                            // 23.
                            float percent = ((completed + Integer.parseInt(progress) / 100f) / total) * progressBase;
                            int fin = Math.round(percent);
                            showHint(fin + "");
                        }
                    }

                    @Override
                    public void onSuccess(List<String> params) {
                        if (exporting) {
                            TaskExecutor.getInstance().execute("exportFramsAndAudio", "", new Runnable() {
                                @Override
                                public void run() {
                                    mergeAudioTracks(AppConfig.getInstance().videoCacheDir);
                                    exportFrameImages(AppConfig.getInstance().videoCacheDir);
                                    retryCount = 0;
                                    exportMergedVideo();
                                }
                            });
                        }
                    }

                    // Only reports, toasts and logs; exporting is left as it was.
                    @Override
                    public void onError(List<String> params, String err) {
                        int spend = (int) (System.currentTimeMillis() - exportStartTime);
                        EditorAnalytics.reportExportFailed(spend, exportTag);
                        ToastUtils.show(IxsatixApplication.getApplication(), getResources().getString(R.string.jigsaw_video_decode_failed)
                                + err);

                        Logger.error("JigsawTemplateView", "exportFramesAndAudio, dismantleFramesAndAudio, onFailure " + err);
                    }
                });
    }

    /**
     * Builds a preview video through the same stages, using the preview cache directory. It
     * returns at once if an export is running, and calls onAnimOverListener once the merge
     * finishes.
     */
    public void exportPreviewVideo(List<TemImageElement> temImageElements, Runnable onAnimOverListener) {
        if (exporting) {
            return;
        }
        String imageDir = AppConfig.getInstance().videoPreviewCacheDir;

        int videoFps = 25;
        showHint("0");
        exporting = true;
        FileUtils.prepareDirectories(new File[]{new File(imageDir)});

        for (String path : getTemVideoPaths()) {
            long duration = MediaUtils.getDurationUs(path) / 1000;
        }
        // Longest source length in milliseconds; exportPreviewVideoWithCallback uses it to choose
        // the frame rate.
        longestDuration = 0;
        for (String path : getTemVideoPaths()) {
            longestDuration = Math.max(MediaUtils.getDurationMs(path), longestDuration);
        }
        Log.d("FFmpegHandler", "onExportPreviewVideo mLongestDuration=" + longestDuration);
        FFmpegHandler.dismantleFramesAndAudio(getTemVideoPaths(), AppConfig.getInstance().videoPreviewCacheDir, audioMp4Name,
                videoFps,
                new MediaCallback() {
                    int videoFrameIndex;
                    int videoCount = getTemVideoPaths().size();
                    int completedVideos = 0;

                    @Override
                    public void onStart(List<String> params) {

                    }

                    @Override
                    public void onFinish(List<String> params, String result) {
                        completedVideos++;
                        videoFrameIndex = 0;
                    }

                    @Override
                    public void onProgress(List<String> params, String progress) {
                        if (videoCount > 0) {
                            // Whole-number division happens before the float step. For example, 3
                            // videos, 1 done, current at 40: (100 + 40) / 3 = 46, then 0.46 × 50 =
                            // 23.
                            float percent = ((completedVideos * 100 + Integer.parseInt(progress)) / videoCount / 100f) * progressBase;
                            int fin = Math.round(percent);
                            showHint(fin + "");
                        }
                    }

                    @Override
                    public void onSuccess(List<String> params) {
                        if (exporting) {
                            TaskExecutor.getInstance().execute("exportPreviewVideo", "", new Runnable() {
                                @Override
                                public void run() {
                                    // Preview frames are rendered at scale 0.3 unless
                                    // OutputSizeHolder gives an output size; the bridge value is
                                    // restored after the merge call returns.
                                    compressRatio = 0.3f;
                                    mergeAudioTracks(AppConfig.getInstance().videoPreviewCacheDir);
                                    exportFrameImages(AppConfig.getInstance().videoPreviewCacheDir);
                                    retryCount = 0;
                                    exportPreviewVideoWithCallback(temImageElements,
                                            onAnimOverListener);
                                    compressRatio = ShadowManager.getJigsawBridge().getJigsawCompress(context);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(List<String> params, String err) {
                        ToastUtils.show(IxsatixApplication.getApplication(),
                                getResources().getString(R.string.jigsaw_video_decode_failed) + err);
                        Logger.error("JigsawTemplateView", "onExportPreviewVideo, dismantleFramesAndAudio onFailure:" + err);
                    }
                });

    }


    /**
     * Preview counterpart of exportMergedVideo. The output goes to the file cache directory, which
     * getSvgFormatPreviewVideoPath checks for, and the frame rate is derived from the number of
     * rendered frames instead of being fixed.
     */
    private void exportPreviewVideoWithCallback(List<TemImageElement> temImageElements, Runnable onAnimOverListener) {
        if (!exporting) {
            return;
        }
        this.retryCount++;

        while (!audioMerged && exporting) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!exporting) {
            return;
        }
        String imageDir = AppConfig.getInstance().videoPreviewCacheDir;
        String audioPath = imageDir + "audio.aac";
        exportVideoPath = AppConfig.getInstance().fileCacheDir +
                DateUtils.nowString() + "";
        File videoDeDir = new File(imageDir);
        int len = videoDeDir.list().length;
        List<String> filePath = new ArrayList<>();
        File file = new File(imageDir);
        Log.d("FFmpegHandler", "exportSynthesisVideo mergerImagesExportVideo imageDir=" + imageDir);
        // Only files ending in jpg count; per-video frame subdirectories fail isFile and are
        // skipped.
        for (File f : file.listFiles()) {
            if (f.isFile() && f.getAbsolutePath().endsWith("jpg") ) {
                filePath.add(f.getAbsolutePath());
            }
        }
        float imageSize = filePath.size();
        // Frame rate is 1000 divided by the milliseconds each frame covers; for example, 10000 ms
        // over 200 frames is 50 ms each, which gives 20 fps. With no jpg frames the result is 0,
        // and 25 is used instead.
        int resultVideoFps = (int) Math.ceil(1000f / (longestDuration / imageSize));
        Log.d("FFmpegHandler", "exportSynthesisVideo imageSize=" + imageSize + " resultVideoFps=" + resultVideoFps +
                " mLongestDuration=" + longestDuration);
        FFmpegHandler.mergeImagesToVideo(imageDir, "image", "jpg", audioPath, exportVideoPath,
                resultVideoFps > 0 ? resultVideoFps : 25, new MediaCallback() {
                    @Override
                    public void onStart(List<String> params) {

                    }

                    @Override
                    public void onFinish(List<String> params, String result) {
                        // The output file sits outside the preview cache directory, so deleting
                        // that directory keeps the finished video.
                        onAnimOverListener.run();
                        FileUtils.deleteDirectory(new File(AppConfig.getInstance().videoPreviewCacheDir));
                        exporting = false;
                    }

                    @Override
                    public void onProgress(List<String> params, String progress) {
                        int fin = Integer.parseInt(progress);
                        int progressOffset = 80;
                        int percent = progressOffset + Math.round(fin / 100f * mergeProgressOffset);
                        showHint(percent + "");
                    }

                    @Override
                    public void onSuccess(List<String> params) {
                        hideHint();
                        if (!exporting) {
                            showVideoFailDialog(exportVideoPath);
                        }
                    }

                    @Override
                    public void onError(List<String> params, String err) {
                        // Same limit of 3 attempts as the full export; after the last one the
                        // preview cache is deleted and a merge-failure toast is shown.
                        if (retryCount < 3) {
                            exportPreviewVideoWithCallback(temImageElements, onAnimOverListener);
                        } else {
                            FileUtils.deleteDirectory(new File(AppConfig.getInstance().videoPreviewCacheDir));
                            ToastUtils.show(IxsatixApplication.getApplication(), getResources().getString(R.string.jigsaw_video_merge_failed));
                            Logger.error("JigsawTemplateView", "exportSynthesisPreviewVideo, mergerImagesExportVideo onFailure:" + err);
                            exporting = false;
                        }
                        FileUtils.deleteFile(exportVideoPath);
                    }
                });
    }

    /**
     * Renders one composite frame per index. For each index from 1, every video element whose
     * frame directory holds image_<index>.jpg shows that frame, and the whole view is saved as
     * path/image_<index>.jpg. The loop ends when no element has that frame, which happens after
     * the longest video runs out, or on cancel. Elements whose video is shorter keep showing their
     * last frame. The original image paths are restored at the end.
     */
    private void exportFrameImages(final String path) {
        List<TemImageElement> temImageElements = getTemImageElementsWithVideo();
        Map<TemImageElement, String> images = new HashMap<>();
        Map<TemImageElement, String> imageDirs = new HashMap<>();
        int total = 0, index = 0;
        for (TemImageElement element : temImageElements) {
            images.put(element, element.getImage().path);
            // Frame directories are named by the md5Decimal of the source path, so elements
            // sharing a video share one directory.
            String imageDir = path + HashUtils.md5Decimal(element.getImage().path) + "/";
            imageDirs.put(element, imageDir);
            File imageDirFile = new File(imageDir);
            // A missing directory counts as 0 files; total is the largest file count and is only
            // used for progress.
            int len = imageDirFile.list() == null ? 0 : imageDirFile.list().length;
            if (total < len) {
                total = len;
            }
        }

        extractingFrames = true;

        while (extractingFrames) {
            List<File> currentImages = new ArrayList<>();
            index++;
            for (Map.Entry<TemImageElement, String> map : imageDirs.entrySet()) {
                TemImageElement key = map.getKey();
                String imagePath = map.getValue() + "image_" + index + ".jpg";
                File framePath = new File(imagePath);
                if (framePath.exists()) {
                    currentImages.add(framePath);
                    key.setImage(imagePath, true, false, false);
                }
            }
            if (currentImages.size() <= 0) {
                break;
            }
            final String imagePath = path + "image_" + index + ".jpg";
            // When OutputSizeHolder gives a size, the scale is computed from the background's size
            // and that output size, replacing compressRatio for this frame.
            float tempCompressRatio = compressRatio;
            int[] outSizes = OutputSizeHolder.getOutputSize();
            if (outSizes != null) {
                int with = getTemBackground().mWidth;
                int height = getTemBackground().mHeight;
                tempCompressRatio = ImageUtils.calculateScale(with, height, outSizes[0], outSizes[1]);
            }
            exportToFile(imagePath, tempCompressRatio);
            // Rendering maps onto 50–80; for example, frame 125 of 250 gives round(0.5 × 30) + 50
            // = 65.
            float percent = ((float) index / total) * 30;
            int fin = Math.round(percent) + progressBase;
            if (extractingFrames) {
                showHint(fin + "");
            }
            // Source frames already drawn are deleted asynchronously to free storage during long
            // exports.
            FileUtils.deleteFilesAsync(currentImages);
            currentImages.clear();
        }

        for (Map.Entry<TemImageElement, String> map : images.entrySet()) {
            map.getKey().setImage(map.getValue(), true, false, false);
        }
    }

    private void mergeAudioTracks(String path) {
        // Reset first so that a merge waiting in exportMergedVideo only goes ahead once this merge
        // has reported back.
        audioMerged = false;
        final String audioPath = path + "audio.aac";
        List<TemImageElement> temImageElements = getTemImageElementsWithVideo();
        List<String> videosAudio = new ArrayList<>();
        for (TemImageElement element : temImageElements) {
            // Only elements with sound enabled whose audio.mp4 exists add a track, and each path
            // is added once.
            if (element.isOpenVoice()) {
                String audioPAT = path + HashUtils.md5Decimal(element.getImage().path) + File.separator + audioMp4Name;
                if (new File(audioPAT).exists() && !videosAudio.contains(audioPAT)) {
                    videosAudio.add(audioPAT);
                }
            }
        }
        FFmpegHandler.mergeAudios(videosAudio, audioPath, new MediaCallback() {
            @Override
            public void onStart(List<String> params) {

            }

            @Override
            public void onFinish(List<String> params, String result) {

            }

            @Override
            public void onProgress(List<String> params, String progress) {
            }

            @Override
            public void onSuccess(List<String> params) {
                audioMerged = true;
            }

            @Override
            public void onError(List<String> params, String err) {
                Logger.error("JigsawTemplateView", "exportSynthesisAudio, mergerAudios onFailure:" + err);
                // The wait ends here too; the video is then made without the merged audio.
                audioMerged = true;
            }
        });
    }

    /**
     * Distinct source video paths in element order, so a video used by several elements is split
     * only once.
     */
    private List<String> getTemVideoPaths() {
        List<TemImageElement> temImageElements = getTemImageElementsWithVideo();
        List<String> videoPath = new ArrayList<>();
        for (TemImageElement element : temImageElements) {
            if (!videoPath.contains(element.getImage().path)) {
                videoPath.add(element.getImage().path);
            }
        }
        return videoPath;
    }

    /**
     * Cancels running ffmpeg jobs and clears the flags so the sleep loops and the frame loop exit.
     * The video cache directory and the last output path are then deleted on a background task.
     */
    public void cancelExport() {
        FFmpegHandler.cancelAll();
        exporting = false;
        extractingFrames = false;
        audioMerged = false;
        TaskExecutor.getInstance().execute("cancelExportImg", "", new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(new File(AppConfig.getInstance().videoCacheDir));
                if (StringUtils.isNotEmpty(exportVideoPath)) {
                    FileUtils.deleteFile(exportVideoPath);
                }
            }
        });
    }

    @Override
    protected void saveImage() {
        super.saveImage();
    }

    @Override
    protected int getCurrentEditType() {
        // The same type value buildTemplateDetails writes into the layout it builds.
        return 2;
    }

    @Override
    public void bindTextListeners() {
        // Starts an export with no callback, so a finished video goes to callbackListener and the
        // media scanner.
        startExport(null);
    }

    public void startExport(PictureEditorCallback callback) {
        // With no video elements a still image is exported immediately, even while a video export
        // is running.
        if (getTemImageElementsWithVideo().size() == 0) {
            exportImage();
            return;
        }
        if (exporting) {
            return;
        }
        showHint("");
        exporting = true;
        exportCallback = callback;
        TaskExecutor.getInstance().execute("exportVideo", "", new Runnable() {
            @Override
            public void run() {
                FileUtils.prepareDirectories(new File[]{new File(AppConfig.getInstance().videoCacheDir)});
                // Runs on the background task after the cache directory is prepared, before
                // splitting begins.
                clearCache();
                exportFramesAndAudio(getTemVideoPaths());
            }
        });
    }

    @Override
    protected void centerBackground() {
        // Horizontal centring: for example, a 1080 px view with 900 px content moves it to left
        // 90.
        int left = (int) ((getWidth() - getTemBackground().mContentByMatrix.width()) / 2.0f);
        getTemBackground().move(left, 0);
        if (templateRes.data.type == 0) {
            return;
        }
        // Vertical centring applies only to non-zero template types, and only when the content is
        // shorter than the view.
        float remaining = getmHeight() - getTemBackground().mContentByMatrix.height();
        if (remaining > 0) {
            getTemBackground().move(0, remaining / 2.0f);
        }
    }

    public String getSvgFormatPreviewVideoPath() {
        // only a path produced by the preview export lives in the file cache dir
        if (exportVideoPath != null && exportVideoPath.contains(AppConfig.getInstance().fileCacheDir)) {
            // A later full export replaces exportVideoPath with a media-directory path, after
            // which this returns null.
            return exportVideoPath;
        }
        return null;
    }


    @Override
    public StickerContent.ColorInfo getColorInfo() {
        return colorInfo;
    }

    @Override
    public JigsawTemplateResource getJigsawTemplateResource() {
        return jigsawTemplate;
    }

    @Override
    public JigsawBorderWidthResource getJigsawBorderWidthResource() {
        return borderWidthResource;
    }

    @Override
    public void setJigsawShadow(boolean shadow) {
    }

    /**
     * 统计保存信息的参数
     */
    public LinkedTreeMap<String, Object> getSaveMetricProperties() {
        // Returns null without morePictures. Any entry that isImage does not recognise is counted
        // under video_num, and splicing_mode is always -1.
        if (morePictures == null) {
            return null;
        }
        LinkedTreeMap<String, Object> properties = new LinkedTreeMap<>();
        int pictures = 0;
        int gif = 0;
        for (int i = 0; i < morePictures.size(); i++) {
            String path = morePictures.get(i);
            if (MediaUtils.isImage(path)) {
                pictures++;
            } else {
                gif++;
            }
        }
        if (templateRes != null) {
            properties.put("template_id", templateRes.getMaterialId());
        }
        properties.put("", pictures);
        properties.put("video_num", gif);
        properties.put("splicing_mode", -1);

        return properties;
    }

}
