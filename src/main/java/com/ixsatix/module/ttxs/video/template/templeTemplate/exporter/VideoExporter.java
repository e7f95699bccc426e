/*
 * Renders an edited video template to a file through GDTemplateService. The constructor corrects
 * the capture size and creates the service with either a tiled full-frame watermark image or a
 * positioned one. start reads the parsed template JSON and, when it has content, hands off to a
 * background exportVideo. That method pre-renders gesture-transformed image layers into a cache,
 * fills GDEditData from every layer and the background audio, and asks the service to write the
 * file. Progress and completion come back through the service callback and reach the listener on
 * the main thread; cancel raises a volatile flag, then stops, cleans up and reports.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.exporter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.videokit.listener.ExecuteSimpleListener;
import com.ixsatix.videokit.template.core.GDEditData;
import com.ixsatix.videokit.template.core.GDTemplateEventCallback;
import com.ixsatix.videokit.template.core.GDTemplateService;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.util.ReadUtil;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.entity.GDSize;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class VideoExporter {

    private ExportParams params;
    private GDTemplateService templateService;
    /**
     * Output size after GDMediaUtil.correctVideoSize, used both to build the service and as the
     * exportFile dimensions.
     */
    private int outWidth;
    private int outHeight;
    private GDEditData editData;
    private ExecuteSimpleListener listener;
    /**
     * Written by cancel and stopExport on other threads and read inside exportVideo's layer loop,
     * hence volatile.
     */
    private volatile boolean cancelled;

    public VideoExporter(Context context, ExportParams exportParams) {
        this.params = exportParams;

        // The corrected size, not the raw capture width and height, goes to the service and to
        // drawWatermark.
        GDSize correctedSize = GDMediaUtil.correctVideoSize(exportParams.captureModel.width, exportParams.captureModel.height);
        this.outWidth = correctedSize.getWidth();
        this.outHeight = correctedSize.getHeight();

        initService(context, exportParams, correctedSize);
    }

    /**
     * Tiles the watermark bitmap across a transparent canvas the size of the video and saves it as
     * a PNG in tempDir, returning its path. Returns an empty string when there is no watermark.
     * The bitmap is decoded from the image path on first use and kept on the WaterMark object.
     */
    private String drawWatermark(WaterMark waterMark, GDSize videoSize, String tempDir) {
        Bitmap bitmap;
        if (waterMark == null) {
            return "";
        }

        if (waterMark.getShowBitmap() == null) {
            waterMark.setShowBitmap(BitmapFactory.decodeFile(waterMark.getImagePath()));
        }

        int videoWidth = videoSize.getWidth();
        int videoHeight = videoSize.getHeight();
        // Tiles scale by video height over preview height: a 1280-high video and a 640-high
        // preview give 2, so a 100 by 50 watermark becomes a 200 by 100 tile.
        float scaleY = videoHeight / (waterMark.getPreviewHeight() + 0f);
        Bitmap bitmap2 = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_4444);
        bitmap2.setHasAlpha(true);
        Canvas canvas2 = new Canvas(bitmap2);
        canvas2.drawColor(Color.TRANSPARENT);

        RectF rectF = new RectF();
        float scaledWidth = waterMark.getShowWidth() * scaleY;
        float scaledHeight = waterMark.getShowHeight() * scaleY;

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        int pointX = 0, pointY = 0;
        // Fills row by row. With 200 by 100 tiles on a 720 by 1280 frame, each row draws at x 0,
        // 200, 400 and 600, with the last tile clipped. The row wraps when x reaches 800. Rows run
        // at y 0 to 1200, and the loop ends when y becomes 1300, drawing 52 tiles in all.
        while ((bitmap = waterMark.getShowBitmap()) != null && scaledWidth > 0) {
            rectF.set(pointX, pointY, pointX + scaledWidth, pointY + scaledHeight);
            canvas2.drawBitmap(bitmap, null, rectF, paint);
            // pointX and pointY are ints, so adding the float tile size drops its fraction on each
            // step.
            pointX += scaledWidth;
            if (pointX >= videoWidth) {
                pointX = 0;
                pointY += scaledHeight;
            }
            if (pointY >= videoHeight) {
                break;
            }
        }
        // The file name is appended to tempDir with no separator in between.
        String outputPath = tempDir + "water.png";
        ImageUtils.saveBitmap(bitmap2, new File(outputPath));
        return outputPath;
    }



    /**
     * Builds the service from the unzipped template directory, a watermark image path (empty
     * without a watermark), the output size and the screen density, then places the watermark.
     */
    private void initService(Context context, ExportParams exportParams, GDSize videoSize) {
        String waterMarkPath = "";
        WaterMark waterMark = null;
        if (exportParams.waterMark != null) {
            waterMark = exportParams.waterMark;
            waterMarkPath = waterMark.getImagePath();
        }

        // 全屏水印应该使用canvas绘制png
        if (waterMark != null && waterMark.isIsFullScreen()) {
            // A full-screen watermark is replaced by a freshly drawn tiled PNG stretched over the
            // whole frame, so its own mark rectangle is ignored.
            String tempPath = drawWatermark(waterMark, videoSize, exportParams.captureModel.unZipDir);
            templateService = new GDTemplateService(context, exportParams.captureModel.unZipDir, tempPath, videoSize.getWidth(), videoSize.getHeight(), DensityUtils.getScreenDensity(IxsatixApplication.getApplication()));
            templateService.setWatermarkPosition(0.0F, 0.0F, videoSize.getWidth(), videoSize.getHeight());
        } else {
            templateService = new GDTemplateService(context, exportParams.captureModel.unZipDir, waterMarkPath, videoSize.getWidth(), videoSize.getHeight(), DensityUtils.getScreenDensity(IxsatixApplication.getApplication()));
            // A regular watermark keeps its image path and is placed at its own mark rectangle.
            if (waterMark != null) {
                templateService.setWatermarkPosition(waterMark.getMarkX(), waterMark.getMarkY(), waterMark.getMarkWidth(), waterMark.getMarkHeight());
            }
        }
        editData = new GDEditData();
    }

    private void prepareAsync(ExportParams params) {
        ThreadUtils.executeInBackground(() -> exportVideo(params));
    }

    /**
     * Translates each layer into GDEditData entries, registers background audio and hands the data
     * to the service. It runs after exportVideo's pre-render pass and prefers a layer's cached
     * rendered image when that file exists.
     */
    private void buildEditData() {
        for (Map.Entry<String, LayerResModel> entry : params.keyFrames.getResModelMap().entrySet()) {
            LayerResModel layerRes = entry.getValue();
            // layer type 1: text, 0: image or video
            if (layerRes.getLayerResType() == ModelType.TEXT) {
                String text = layerRes.getTextStr();
                int index = layerRes.getEditableLayerId();
                // Text layers with a non-positive editable id are skipped; accepted ones add id
                // and text to parallel lists at the same index.
                if (index > 0) {
                    editData.getTextIds().add(index);
                    editData.getTextArray().add(text);
                }
                continue;
            } else if (layerRes.getLayerResType() == ModelType.IMAGE) {
                editData.getAssetIDArray().add(layerRes.getRefId());
                String imagePath = layerRes.getSrcImgUrl();
                // The cache file is named by the layer's UUID, and exportVideo writes it only for
                // image layers it re-renders in this run.
                String cachedImagePath = VideoEditConfig.gdVideoKitCacheDir + layerRes.getUUId();
                if (FileUtils.fileExists(cachedImagePath)) {
                    imagePath = cachedImagePath;
                }

                // Each image layer adds one entry to both the image and the video path list, with
                // an empty string in the slot it does not use.
                if (MediaUtils.isVideo(imagePath)) {
                    editData.getPathArray().add("");
                    editData.getVideoPathArray().add(imagePath);
                } else {
                    editData.getPathArray().add(imagePath);
                    editData.getVideoPathArray().add("");
                }

                // Size is read from whichever file was chosen, so a cached crop reports the crop's
                // dimensions.
                int[] size = MediaUtils.getMediaSize(imagePath);
                editData.getWidthArray().add(size[0] + 0f);
                editData.getHeightArray().add(size[1] + 0f);
                editData.getInitScaleArray().add(layerRes.getInitScale());

                GestureEntity gestureEntity = layerRes.getGestureEntity();
                Matrix matrix = gestureEntity != null ? gestureEntity.getOperateMatrix() : null;

                if (gestureEntity != null && matrix != null) {
                    float scale = MatrixUtils2.getScale(matrix);
                    editData.getScaleArray().add(scale);

                    float angle = MatrixUtils2.getRotation(matrix);
                    // The rotation read from the matrix is stored negated.
                    editData.getRotateArray().add(-angle);

                    float[] values = new float[9];
                    matrix.getValues(values);
                    float scaleRatio = 1f;
                    // Rescales translation from the gesture view's width to the layer width. A
                    // layer 1080 wide edited in a 540-wide view gives a ratio of 2, turning a
                    // translation of 30 into 60. Without a positive view width, the translation is
                    // used as is.
                    if (gestureEntity.getOutWidth() > 0) {
                        scaleRatio = layerRes.getLayerWH()[0] / layerRes.getGestureEntity().getOutWidth();
                    }
                    float x = layerRes.getGestureEntity().getNewTransX() * scaleRatio;
                    float y = layerRes.getGestureEntity().getNewTransY() * scaleRatio;

                    editData.getTransXArray().add(x);
                    editData.getTransYArray().add(y);
                } else {
                    editData.getScaleArray().add(1f);
                    editData.getRotateArray().add(0f);
                }
                // Cut times are converted from milliseconds to seconds, so 2500 becomes 2.5.
                // Volume is multiplied by 100, so 0.5 becomes 50.
                editData.getSelfStartTime().add(layerRes.getCutStartTime() / 1000f);
                editData.getSelfEndTime().add(layerRes.getCutEndTime() / 1000f);
                editData.getVolumeArray().add(layerRes.getVolume() * 100f);
            }
        }
        // Background audio is set only when the path is non-empty and the file has content.
        if (!TextUtils.isEmpty(params.captureModel.backgroundAudio) && FileUtils.isFileNonEmpty(params.captureModel.backgroundAudio)) {
            String audioPath = params.captureModel.backgroundAudio;
            float audioVolume = params.captureModel.backgroundVolume * 100f;
            float startTime = params.captureModel.audioStartTime / 1000f;
            templateService.setBackgroundAudio(audioPath, audioVolume, startTime);
        }
        templateService.setEditData(editData);
    }

    /**
     * Holds the instance lock for its whole body, so cleanupAndCancel waits until it returns. A
     * cancel during the layer loop stops it before the next layer and skips the export.
     */
    private synchronized void exportVideo(ExportParams exportParams) {
        Iterator<Map.Entry<String, LayerResModel>> iterator = exportParams.keyFrames.getResModelMap().entrySet().iterator();
        while (iterator.hasNext() && !cancelled) {
            LayerResModel layerRes = iterator.next().getValue();
            String cachedImagePath = VideoEditConfig.gdVideoKitCacheDir + layerRes.getUUId();
            // Stale cache files are deleted for every layer first, so buildEditData only finds
            // images rendered in this pass.
            if (FileUtils.fileExists(cachedImagePath)) {
                FileUtils.deleteByPath(cachedImagePath);
            }

            // Only still-image layers are re-rendered; text layers and image layers whose source
            // is a video keep their originals.
            if (layerRes.getLayerResType() != ModelType.IMAGE
                    || MediaUtils.isVideo(layerRes.getSrcImgUrl())) {
                continue;
            }

            try {
                RectF finalRect = layerRes.getGestureEntity().getRectF();
                // A gesture rectangle whose right edge is 0 counts as unset, and that layer keeps
                // its source image.
                if (finalRect.right != 0) {
                    saveLayerImage(cachedImagePath, layerRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (new File(cachedImagePath).exists()) {
                    new File(cachedImagePath).delete();
                }
                if (listener != null) {
                    listener.onError();
                }
            }
        }

        if (cancelled) {
            return;
        }

        buildEditData();

        templateService.buildTracks();

        templateService.setEventCallback(new GDTemplateEventCallback() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onEnd() {
                if (listener == null) {
                    return;
                }
                // Completion work runs through ThreadUtils.execute rather than inside the callback
                // itself.
                ThreadUtils.execute(this::scheduleFinish);
            }

            private void scheduleFinish() {
                // 释放gdTemplateService内存
                if (templateService != null) {
                    templateService.delete();
                    templateService = null;
                }
                // The animation view reference is dropped, and success is reported on the main
                // thread 300 ms later.
                params.animationView = null;
                ThreadUtils.postMainDelayed(this::notifySuccess, 300L);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onProgress(float progress) {
                if (listener != null) {
                    // Progress arrives as a fraction and is forwarded on the main thread as a
                    // whole percentage: 0.456 becomes 45.
                    ThreadUtils.postMain(() -> {
                        reportProgress(progress);
                    });
                }
            }

            private void reportProgress(float progress) {
                listener.onProgress((int) (progress * 100));
            }

            private void notifySuccess() {
                listener.onSuccess();
            }
        });

        // primaryOutput picks which path is written, and cleanupAndCancel deletes the same choice
        // on cancel.
        if (exportParams.primaryOutput) {
            templateService.exportFile(exportParams.outputPath, outWidth, outHeight, params.captureModel.fps);
        } else {
            templateService.exportFile(exportParams.fallbackOutputPath, outWidth, outHeight, params.captureModel.fps);
        }
    }

    private void cancelAsync() {
        // Cleanup runs only when both a listener and params exist.
        if (listener == null || params == null) {
            return;
        }
        ThreadUtils.execute(() -> cleanupAndCancel());
    }

    private void stopExport() {
        // Acts only while the service exists; once onEnd's cleanup has released it, a later cancel
        // just sets the flag.
        if (templateService != null) {
            templateService.stop();
            cancelled = true;
            cancelAsync();
        }
    }

    /**
     * Deletes the output file chosen by primaryOutput, releases the service and reports
     * onCanceled. It shares the lock with exportVideo, so it cannot overlap that method's body.
     */
    private synchronized void cleanupAndCancel() {
        if (params.primaryOutput) {
            FileUtils.deleteByPath(params.outputPath);
        } else {
            FileUtils.deleteByPath(params.fallbackOutputPath);
        }
        if (templateService != null) {
            templateService.delete();
            templateService = null;
        }
        params.animationView = null;
        listener.onCanceled();
    }

    private void startExport() {
        prepareAsync(params);
    }

    /**
     * Sets the flag at once so exportVideo stops at its next check, then stops the service on a
     * background thread.
     */
    public void cancel() {
        cancelled = true;
        ThreadUtils.executeInBackground(this::stopExport);
    }


    /**
     * animationView must be set in the params because it is dereferenced here. If the parsed JSON
     * cannot be read or is empty, the method returns after onStart with no further listener call.
     */
    public void start(ExecuteSimpleListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onStart();
        }

        LottieAnimationView caller = params.animationView;
        caller.cancelAnimation();
        caller.destroyDrawingCache();

        String str = "";
        try {
            str = ReadUtil.readFile(params.captureModel.parsedJsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // ThreadUtils.execute runs startExport, which then schedules exportVideo on a background
        // thread.
        ThreadUtils.execute(this::startExport);
    }

    /**
     * Draws the source image through the layer's transform matrix into a bitmap the size of its
     * gesture rectangle and saves it at quality 90 to the cache path.
     */
    public void saveLayerImage(String cachedImagePath, LayerResModel layerResModel) {
        try {
            RectF finalRect = layerResModel.getGestureEntity().getRectF();
            int[] originSize = ImageUtils.getImageSize(layerResModel.getSrcImgUrl());
            // The image is decoded at its full original size before being transformed.
            Bitmap bitmap = ImageUtils.decodeThumbnail(layerResModel.getSrcImgUrl(), originSize[0], originSize[1], true);
            Matrix matrix = new Matrix();
            matrix.set(layerResModel.getGestureEntity().getTransformMatrix());
            // Shifting by the rectangle's top-left puts that corner at the bitmap origin. A
            // rectangle starting at (120, 40) moves everything left 120 and up 40, so only the
            // area inside the rectangle is kept.
            matrix.postTranslate(-finalRect.left, -finalRect.top);
            // Width and height are truncated to ints, so a 300.7-wide rectangle gives a 300-pixel
            // bitmap.
            Bitmap newBitmap = Bitmap.createBitmap((int) finalRect.width(), (int) finalRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, matrix, null);
            FileUtils.saveBitmap(newBitmap, cachedImagePath, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings for one export. Only the nested Builder can create it, and its fields stay public
     * and mutable afterwards.
     */
    public static class ExportParams {
        public LottieAnimationView animationView;
        public WaterMark waterMark;
        public CaptureModel captureModel;
        public KeyFramesData keyFrames;
        public String outputPath;
        public String fallbackOutputPath;
        /**
         * true writes to outputPath, false to fallbackOutputPath.
         */
        public boolean primaryOutput = true;

        private ExportParams() {
        }

        public static class Builder {
            private ExportParams params = new ExportParams();

            public Builder setAnimationView(LottieAnimationView view) {
                params.animationView = view;
                return this;
            }


            public Builder setWaterMark(WaterMark waterMark) {
                params.waterMark = waterMark;
                return this;
            }

            public Builder setCaptureModel(CaptureModel captureModel) {
                params.captureModel = captureModel;
                return this;
            }

            public Builder setKeyFrames(KeyFramesData keyFrames) {
                params.keyFrames = keyFrames;
                return this;
            }

            public Builder setOutputPath(String outputPath) {
                params.outputPath = outputPath;
                return this;
            }

            public Builder setPrimaryOutput(boolean primary) {
                params.primaryOutput = primary;
                return this;
            }

            /**
             * Returns the same instance every time, so setters called after build still change it.
             */
            public ExportParams build() {
                return params;
            }

            public Builder setFallbackOutputPath(String fallbackOutputPath) {
                params.fallbackOutputPath = fallbackOutputPath;
                return this;
            }
        }
    }
}
