/*
 * Renders a video template into a preview or export file and reports progress to a listener. The
 * constructor corrects the output size and creates the template service with an optional
 * watermark, which is tiled into a full-frame PNG when it is full screen. executeTask reads the
 * key-frame JSON and then startProcess takes over on a worker thread. There it pre-renders
 * gesture-transformed still images into cache files, fills the edit data from the layer models,
 * builds tracks and starts exportFile. Service callbacks release the service and clear the Lottie
 * view reference before reporting, and cancelTask sets a flag that the worker loop polls.
 * mTemplateService, mIsCancel and mPreviewEntity are touched from both UI and worker threads.
 */
package com.ixsatix.videokit.template.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.ixsatix.videokit.util.MatrixUtils;
import com.ixsatix.videokit.util.ReadUtil;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.entity.GDSize;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class PreviewHelper {

    /**
     * Created in the constructor and set to null by onEnd, onFailed and onStopExport; startProcess
     * checks it for null before building tracks.
     */
    GDTemplateService mTemplateService;

    /**
     * Holds parallel arrays: each image layer appends one entry to every image list, so index i in
     * all of them refers to the same layer.
     */
    private GDEditData mEditData;

    PreviewEntity mPreviewEntity;

    /**
     * Output size after GDMediaUtil.correctVideoSize, passed to exportFile for both preview and
     * export.
     */
    private int mWidth, mHeight;

    ExecuteSimpleListener mListener;

    /**
     * Set by cancelTask, polled between layers in startProcess and before saving in
     * preProcessImage; cancelTask resets it only when a service still exists.
     */
    private boolean mIsCancel;

    /**
     * Copies every layer of the key-frame map into mEditData, choosing text or image handling per
     * layer type, then hands the filled data to the service. It must run after the cache files
     * from preProcessImage are written, because it prefers them over the source paths.
     */
    private void buildEditData() {
        for (Map.Entry<String, LayerResModel> entry : mPreviewEntity.mKeyFramesData.getResModelMap().entrySet()) {
            LayerResModel resModel = entry.getValue();
            if (resModel.getLayerResType() == ModelType.TEXT) {
                //text
                String text = resModel.getTextStr();
                int textId = resModel.getEditableLayerId();
                // Text layers without a positive editable id are skipped, which keeps the text id
                // and text lists the same length.
                if (textId > 0) {
                    mEditData.getTextIds().add(textId);
                    mEditData.getTextArray().add(text);
                }
            } else if (resModel.getLayerResType() == ModelType.IMAGE) {
                //image
                mEditData.getAssetIDArray().add(resModel.getRefId());
                String path = resModel.getSrcImgUrl();
                //检查缓存目录 path
                String cacheDirIMageFile = VideoEditConfig.gdVideoKitCacheDir + resModel.getUUId();
                // A pre-rendered cache file from this run replaces the source path, so the service
                // receives the layer-sized image with the gesture already applied.
                if (FileUtils.fileExists(cacheDirIMageFile)) {
                    path = cacheDirIMageFile;
                }
                //判断是图片还是视频文件
                if (MediaUtils.isVideoFile(path)) {
                    mEditData.getPathArray().add("");
                    mEditData.getVideoPathArray().add(path);
                } else {
                    mEditData.getPathArray().add(path);
                    mEditData.getVideoPathArray().add("");
                }
                // The size is read from the chosen path, so for a cached render it is the layer
                // size rather than the original image size.
                int[] wh = MediaUtils.getMediaSize(path);
                mEditData.getWidthArray().add((float) wh[0]);
                mEditData.getHeightArray().add((float) wh[1]);
                mEditData.getInitScaleArray().add(resModel.getInitScale());

                GestureEntity entity = resModel.getGestureEntity();
                // Without a gesture the layer keeps scale 1 and no rotation.
                if (entity == null) {
                    mEditData.getScaleArray().add(1f);
                    mEditData.getRotateArray().add(0f);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setValues(entity.getValues());
                    MatrixUtils.MatrixInfo matrixInfo = MatrixUtils.getMatrixInfo(matrix);
                    mEditData.getScaleArray().add(matrixInfo.realScale);
                    float angle = matrixInfo.angle;
                    // The rotation is stored with its sign flipped relative to the matrix angle,
                    // while preProcessImage applies the same angle unflipped with postRotate.
                    mEditData.getRotateArray().add(-angle);
                }
                // Cut times are milliseconds and become seconds, so 2500 gives 2.5.
                mEditData.getSelfStartTime().add((float) resModel.getCutStartTime() / 1000);
                mEditData.getSelfEndTime().add((float) resModel.getCutEndTime() / 1000);

                float scale = 1f;//AIEDITOR->GES转换系数
                if (entity == null || entity.getOutWidth() <= 0) {
                    scale = 1f;
                } else {
                    // Converts gesture offsets into layer pixels: with a layer width of 1080 and
                    // an output width of 540 the scale is 2, so a transX of 30 becomes 60.
                    scale = resModel.getLayerWH()[0] / resModel.getGestureEntity().getOutWidth();
                }
                float tx = entity == null ? 0f : resModel.getGestureEntity().getNewTransX() * scale;
                float ty = entity == null ? 0f : resModel.getGestureEntity().getNewTransY() * scale;
                mEditData.getTransXArray().add(tx);
                mEditData.getTransYArray().add(ty);

                //volume (0,100)
                mEditData.getVolumeArray().add(100 * resModel.getVolume());
            }
        }

//        audio 只有在 exportFile 时才需要填入
        if (!TextUtils.isEmpty(mPreviewEntity.mCaptureModel.backgroundAudio) &&
                FileUtils.isFileNonEmpty(mPreviewEntity.mCaptureModel.backgroundAudio) && mPreviewEntity.mIsExport) {
            // Background audio is passed only for export and only when the path names a non-empty
            // file; volume 0.6 becomes 60 and a start of 1500 ms becomes 1.5 s.
            String audioPath = mPreviewEntity.mCaptureModel.backgroundAudio;
            float volume = mPreviewEntity.mCaptureModel.backgroundVolume;
            volume *= 100;
            float audioStartTime = mPreviewEntity.mCaptureModel.audioStartTime / 1000f;
            mTemplateService.setBackgroundAudio(audioPath, volume, audioStartTime);
        }

        // The service gets the data only after all layer lists are filled; buildTracks in
        // startProcess depends on this.
        mTemplateService.setEditData(mEditData);
    }

    /**
     * Tiles the watermark image across a frame of gdSize and saves it as a PNG, returning its path
     * or an empty string when there is no watermark or its image fails to decode. Tiles are scaled
     * by frame height over preview height: for a preview height of 640 and a frame height of 1280
     * the scale is 2, so a 100x40 tile is drawn at 200x80.
     */
    private String getExportBitmapPath(WaterMark waterMark, GDSize gdSize, String unzipDir) {
        // The decoded bitmap is cached on the WaterMark, so later calls reuse it.
        if (waterMark != null && waterMark.getShowBitmap() == null) {
            waterMark.setShowBitmap(BitmapFactory.decodeFile(waterMark.getImagePath()));
        }
        if (waterMark == null || waterMark.getShowBitmap() == null) {
            return "";
        }

        int width = gdSize.getWidth();
        int height = gdSize.getHeight();
        float scale = height / (waterMark.getPreviewHeight() * 1f);

        //ARGB_4444  占用内存比 ARGB_8888 小
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        // Clears to fully transparent so that only the tiles are visible over the video.
        canvas.drawColor(0x00);

        // x and y are ints, so each compound addition of a float tile size truncates the new
        // position.
        int x = 0;
        int y = 0;
        RectF rectF = new RectF();
        float charWidth = waterMark.getShowWidth() * scale;
        float charHeight = waterMark.getShowHeight() * scale;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        while (waterMark.getShowBitmap() != null) {
            // A non-positive tile width would never advance x, so the loop stops here instead.
            if (charWidth <= 0) {
                break;
            }
            rectF.set(x, y, x + charWidth, y + charHeight);
            canvas.drawBitmap(waterMark.getShowBitmap(), null, rectF, paint);
            x += charWidth;
            // When a row reaches the right edge, drawing wraps to the start of the next row; the
            // last tile in each row is clipped by the bitmap bounds.
            if (x >= width) {
                x = 0;
                y += charHeight;
            }
            // Stops once the next row would start at or below the bottom edge.
            if (y >= height) {
                break;
            }
        }
        // No separator is inserted, so unZipDir is expected to end with one.
        String result = unzipDir + "water.png";
        ImageUtils.savePngToFile(bitmap, new File(result));
        return result;
    }

    /**
     * Builds the template service for the corrected size and the screen density and places the
     * watermark, if any. mPreviewEntity must already be assigned, because it is read here.
     */
    private void initTemplateAdapter(Context context, PreviewEntity entity, GDSize gdSize) {
        WaterMark waterMark = null;
        String watermarkPath = "";
        if (mPreviewEntity.mWaterMark != null) {
            waterMark = mPreviewEntity.mWaterMark;
            watermarkPath = waterMark.getImagePath();
        }

        // A full-screen watermark is replaced by the tiled frame image positioned at 0,0 over the
        // whole frame. Otherwise the original image is placed at the watermark's own rectangle.
        if (waterMark != null && waterMark.isIsFullScreen()) {
            //水印是全屏的需要先给拼接出一张水印图
            watermarkPath = getExportBitmapPath(waterMark, gdSize, entity.mCaptureModel.unZipDir);
            mTemplateService = new GDTemplateService(context, entity.mCaptureModel.unZipDir,
                    watermarkPath, (int) (gdSize.getWidth()), (int) (gdSize.getHeight()), DensityUtils.getScreenDensity(IxsatixApplication.getApplication()));
            if (waterMark != null) {
                mTemplateService.setWatermarkPosition(0, 0, (int) (gdSize.getWidth()), (int) (gdSize.getHeight()));
            }
        } else {
            mTemplateService = new GDTemplateService(context, entity.mCaptureModel.unZipDir,
                    watermarkPath, (int) (gdSize.getWidth()), (int) (gdSize.getHeight()), DensityUtils.getScreenDensity(IxsatixApplication.getApplication()));
            if (waterMark != null) {
                mTemplateService.setWatermarkPosition(waterMark.getMarkX(), waterMark.getMarkY()
                        , waterMark.getMarkWidth(), waterMark.getMarkHeight());
            }
        }

        // A fresh GDEditData per helper, filled later by buildEditData.
        mEditData = new GDEditData();
    }

    /**
     * Deletes the partial file for the active mode, releases the service and clears the view
     * reference, all on the UI thread. With no listener, cleanup still runs but no callback is made.
     */
    private void onStopExport() {
        ThreadUtils.runOnUiThread(() -> {
            if (mPreviewEntity.mIsExport) {
                FileUtils.deleteByPath(mPreviewEntity.mExportPath);
            } else {
                FileUtils.deleteByPath(mPreviewEntity.mPreviewPath);
            }
            if (mTemplateService != null) {
                mTemplateService.delete();
                mTemplateService = null;
            }
            mPreviewEntity.mLottieView = null;
            if (mListener != null) {
                mListener.onCanceled();
            }
        });
    }

    /**
     * Draws the source image into a bitmap of the layer size, cropping it to cover the layer, then
     * applies the gesture scale and rotation about the layer centre, then its translation, and
     * saves the result as a PNG. The caller guarantees a non-null gesture entity.
     */
    private void preProcessImage(LayerResModel resModel, String cacheDirIMageFile) throws IOException {
        GestureEntity entity = resModel.getGestureEntity();
        int[] wh = ImageUtils.getImageSizeWithExif(resModel.getSrcImgUrl());
        // The thumbnail is requested at the full EXIF-aware size, so the whole image is decoded.
        Bitmap source = ImageUtils.decodeThumbnail(resModel.getSrcImgUrl(), wh[0], wh[1], true);

        float[] layoutWH = resModel.getLayerWH();

        Matrix matrix = new Matrix();

        Matrix matrixTemp = new Matrix();
        matrixTemp.setValues(entity.getValues());
        MatrixUtils.MatrixInfo info = MatrixUtils.getMatrixInfo(matrixTemp);

        float centerX = (layoutWH[0]) / 2;
        float centerY = (layoutWH[1]) / 2;

        float[] temp = new float[]{(wh[0]) / 2f, (wh[1]) / 2f};
        // The cover scale is the larger of the two axis ratios: for a 2000x1000 image in a
        // 1000x1000 layer it is max(0.5, 1) = 1.
        float sacleTemp = Math.max(layoutWH[0] / wh[0], layoutWH[1] / wh[1]);
        matrix.postScale(sacleTemp, sacleTemp);
        // Maps the image centre through the scale to find the offset that centres the image. In
        // the example the centre (1000,500) is shifted by (-500,0) to land on (500,500).
        matrix.mapPoints(temp);
        matrix.postTranslate(centerX - temp[0], centerY - temp[1]);

        // Gesture scale and rotation pivot on the layer centre and are applied after the fit, so
        // they act on the already centred image.
        matrix.postScale(info.realScale, info.realScale, centerX, centerY);
        matrix.postRotate(info.angle, centerX, centerY);

        float scale = 1f;//AIEDITOR->GES转换系数
        if (entity.getOutWidth() <= 0) {
            scale = 1f;
        } else {
            scale = layoutWH[0] / entity.getOutWidth();
        }

        // The translation is applied last, in layer pixels, so it is neither scaled nor rotated by
        // the gesture.
        matrix.postTranslate(entity.getNewTransX() * scale, entity.getNewTransY() * scale);


        Bitmap target = Bitmap.createBitmap((int) layoutWH[0], (int) layoutWH[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(source, matrix, null);

        // After a cancel the render is not saved, so buildEditData falls back to the source path.
        if (mIsCancel) {
            return;
        }
        FileUtils.saveBitmapAsPng(target, cacheDirIMageFile, 100);

        source.recycle();
        target.recycle();
    }

    /**
     * On a worker thread, clears any stale cache file for every layer, pre-renders still images
     * that have a gesture, and stops early on cancel. It then builds edit data and tracks,
     * installs the callback and starts exportFile for the active mode.
     */
    private void startProcess(PreviewEntity entity) {

        ThreadUtils.runOnWorkThread(() -> {
            for (Map.Entry<String, LayerResModel> entry : entity.mKeyFramesData.getResModelMap().entrySet()) {
                if (mIsCancel) {
                    break;
                }
                LayerResModel resModel = entry.getValue();

                //检查缓存目录是否存在此文件
                String cacheDirIMageFile = VideoEditConfig.gdVideoKitCacheDir + resModel.getUUId();
                // Stale cache files are deleted for every layer type, so buildEditData only finds
                // files rendered in this run.
                if (FileUtils.fileExists(cacheDirIMageFile)) {
                    FileUtils.deleteByPath(cacheDirIMageFile);
                }
                // Only non-video image layers with a gesture are pre-rendered; all other layers
                // use their source path.
                if (resModel.getLayerResType() == ModelType.IMAGE && !MediaUtils.isVideoFile(resModel.getSrcImgUrl())) {
                    //image 且不为视频
                    if (resModel.getGestureEntity() != null) {
                        try {
                            preProcessImage(resModel, cacheDirIMageFile);
                        } catch (OutOfMemoryError e) {
                            //移除缓存目录中的文件
                            File imageFile = new File(cacheDirIMageFile);
                            // On any failure the partial file is removed and onError is called.
                            // The loop still continues and the export still runs, using the source
                            // path for that layer.
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            if (mListener != null) {
                                mListener.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //移除缓存目录中的文件
                            File imageFile = new File(cacheDirIMageFile);
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            if (mListener != null) {
                                mListener.onError();
                            }
                        }
                    }
                }
            }

            // Nothing is built if a cancel arrived or the service has already been released.
            if (mIsCancel || mTemplateService == null) {
                return;
            }

            buildEditData();

            mTemplateService.buildTracks();

            // The callback is installed before exportFile so that progress and end events reach
            // the listener.
            mTemplateService.setEventCallback(new GDTemplateEventCallback() {
                @Override
                public void onEnd() {
                    // 生成文件的加载和存盘结束
                    ThreadUtils.runOnUiThread(() -> {
                        if (mTemplateService != null) {
                            mTemplateService.delete();
                            mTemplateService = null;
                        }

                        mPreviewEntity.mLottieView = null;

                        // onSuccess is posted 300 ms after the service is released and the view
                        // reference is cleared.
                        ThreadUtils.postDelayed(() -> {
                            if (mListener != null) {
                                mListener.onSuccess();
                            }
                        }, 300);
                    });
                }

                @Override
                public void onProgress(float progress) {
                    if (mListener != null) {
                        // Progress from 0 to 1 becomes a truncated percentage, so 0.456 gives 45.
                        ThreadUtils.post(() -> {
                            mListener.onProgress((int) (progress * 100));
                        });
                    }
                }

                @Override
                public void onFailed() {
                    ThreadUtils.runOnUiThread(() -> {
                        // On failure only the output file of the active mode is deleted, then the
                        // same cleanup as onEnd runs and onError is reported.
                        if (mPreviewEntity.mIsExport) {
                            FileUtils.deleteByPath(mPreviewEntity.mExportPath);
                        } else {
                            FileUtils.deleteByPath(mPreviewEntity.mPreviewPath);
                        }
                        if (mTemplateService != null) {
                            mTemplateService.delete();
                            mTemplateService = null;
                        }
                        mPreviewEntity.mLottieView = null;
                        if (mListener != null) {
                            mListener.onError();
                        }
                    });
                }

                // Cancellation is reported through cancelTask and onStopExport, not through this
                // callback.
                @Override
                public void onCanceled() {

                }
            });
            // Both modes use the corrected size and the capture fps; only the target path differs.
            if (mPreviewEntity.mIsExport) {
                mTemplateService.exportFile(mPreviewEntity.mExportPath, mWidth, mHeight, mPreviewEntity.mCaptureModel.fps);
            } else {
                mTemplateService.exportFile(mPreviewEntity.mPreviewPath, mWidth, mHeight, mPreviewEntity.mCaptureModel.fps);
            }
        });
    }

    /**
     * The corrected size is stored before initTemplateAdapter, which sizes the service and the
     * watermark frame from the same GDSize.
     */
    public PreviewHelper(Context context, PreviewEntity previewEntity) {
        mPreviewEntity = previewEntity;
        GDSize gdSize = GDMediaUtil.correctVideoSize(mPreviewEntity.mCaptureModel.width, mPreviewEntity.mCaptureModel.height);
        mWidth = gdSize.getWidth();
        mHeight = gdSize.getHeight();
        initTemplateAdapter(context, previewEntity, gdSize);
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        // The flag is set at once so the worker loop stops before its next layer. stop runs on a
        // worker thread, and the flag is reset and cleanup done only when a service still exists.
        mIsCancel = true;
        ThreadUtils.runOnWorkThread(() -> {
            if (mTemplateService != null) {
                mTemplateService.stop();
                mIsCancel = false;
                onStopExport();
            }
        });

    }


    /**
     * Reports onStart, stops the Lottie animation, and checks the key-frame file before starting
     * work; mLottieView must be set, because it is used without a null check.
     */
    public void executeTask(ExecuteSimpleListener listener) {
        this.mListener = listener;
        if (this.mListener != null) {
            mListener.onStart();
        }
        String key_frames_json = "";
        LottieAnimationView lottieView = mPreviewEntity.mLottieView;
        lottieView.cancelAnimation();
        lottieView.destroyDrawingCache();

        try {
            key_frames_json = ReadUtil.readFile(mPreviewEntity.mCaptureModel.parsedJsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After onStart, an unreadable or empty key-frame file reports an error and returns.
        // The content is only checked for emptiness.
        if (TextUtils.isEmpty(key_frames_json)) {
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }
        // startProcess is posted to the UI thread, and from there it moves the heavy work onto a
        // worker thread.
        ThreadUtils.runOnUiThread(() -> startProcess(mPreviewEntity));
    }


    /**
     * Only drops the listener; running work continues, but every callback checks mListener for
     * null first.
     */
    public void onDestroy() {
        mListener = null;
    }

    /**
     * Configuration for one run, created only through PreviewBuild because the constructor is
     * private.
     */
    public static class PreviewEntity {
        public String mPreviewPath;
        public String mExportPath;
        public boolean mIsExport;
        public KeyFramesData mKeyFramesData;
        public CaptureModel mCaptureModel;
        public WaterMark mWaterMark;
        public LottieAnimationView mLottieView;

        private PreviewEntity() {

        }

        /**
         * Setters write into one entity, and build returns that same instance every time, so
         * setters called after build still change the returned entity.
         */
        public static class PreviewBuild {
            private PreviewEntity entity;

            public PreviewBuild() {
                this.entity = new PreviewEntity();
            }

            public PreviewEntity build() {
                return entity;
            }

            public PreviewBuild setPreviewPath(String previewPath) {
                entity.mPreviewPath = previewPath;
                return this;
            }

            public PreviewBuild setExportPath(String exportPath) {
                entity.mExportPath = exportPath;
                return this;
            }

            public PreviewBuild setIsExport(boolean isExport) {
                entity.mIsExport = isExport;
                return this;
            }

            public PreviewBuild setKeyFramesData(KeyFramesData keyFramesData) {
                entity.mKeyFramesData = keyFramesData;
                return this;
            }

            public PreviewBuild setCaptureModel(CaptureModel captureModel) {
                entity.mCaptureModel = captureModel;
                return this;
            }

            public PreviewBuild setWaterMark(WaterMark waterMark) {
                entity.mWaterMark = waterMark;
                return this;
            }

            public PreviewBuild setLottieView(LottieAnimationView lottieView) {
                entity.mLottieView = lottieView;
                return this;
            }
        }
    }
}
