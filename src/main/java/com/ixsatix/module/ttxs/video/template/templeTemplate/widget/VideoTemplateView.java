/*
 * Shows one template layer at a time for editing, as either an image frame view or a text frame
 * view, chosen by the thumbnail passed to selectThumbnail and looked up in the thumbnail-to-layer
 * map. Edits made through the child views (gesture transforms, replaced material, cut times, mute,
 * text) are written into the LayerResModel stored under the layer's resId in keyFramesData's res
 * map, and most of these writes mark keyFramesData as changed. Images and video frames are loaded
 * with Glide; a captured video frame is saved as a PNG and its path becomes the layer's picture
 * URL, which later rebuilds load first. A watermark overlay is detached and re-added on the UI
 * thread whenever a layer view is built or its picture arrives. setFrameData must run before
 * selectThumbnail, and the other methods read keyFramesData once a child view exists.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.entity.TextConfigEntity;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;
import com.ixsatix.videokit.template.widget.FrameTextView;
import com.ixsatix.videokit.template.widget.IFrameItemView;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoTemplateView extends RelativeLayout {
    /**
     * Created once in initViews; refreshModel's removeAllViews detaches it too, so it only returns
     * to the screen through updateWaterMark.
     */
    private WaterMarkView waterMarkView;
    private ImageView imageView;
    private Bitmap tagBitmap;
    /**
     * Set by replaceMaterial and used as a raw prefix for saved frame paths, so it must end with a
     * file separator.
     */
    private String cacheDir;
    // 子View
    private IFrameItemView currentItemView;

    /**
     * Maps each thumbnail to the layer it displays; read only by selectThumbnail.
     */
    private Map<ThumbnailModel, JigsawModel> thumbnailJigsawMap;
    /**
     * Holds the frame list and the res map keyed by resId; the LayerResModel in that map is the
     * shared state every edit writes to.
     */
    private KeyFramesData keyFramesData;
    /**
     * Passed on to the item click listener; -1 suppresses tap handling. Starts at 0 until
     * selectThumbnail sets it.
     */
    private int selectedPosition;
    private JigsawModelLayout.OnItemClickListener itemClickListener;
    // 文字触摸回调
    private JigsawModelLayout.OnFrameTextTouchListener textTouchListener;
    private VideoTemplateListener listener;
    private int playbackOffset = 0;
    /**
     * Stays true until the flip animation has played once, so only the first re-add with a
     * watermark set animates.
     */
    private boolean waterMarkPending = true;

    //点击事件监听
    private GestureController.OnSingleClickListener singleClickListener = new GestureController.OnSingleClickListener() {
        @Override
        public void onClick() {
            if (itemClickListener == null || selectedPosition == -1) {
                return;
            }
            if (currentItemView == null) {
                return;
            }
            // The view's entity is the ExJigsawEntity built in addJigsawView; its data is the
            // JigsawModel that was selected.
            JigsawModel data = currentItemView.getData().getData();
            LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(data.resId);
            String path = layerResModel.getSrcImgUrl();
            itemClickListener.onItemClick(null, currentItemView.getModelType(), selectedPosition, path, layerResModel.isDefaultMaterial);
        }
    };

    private FrameTextView.OnTouchTextListener touchTextListener = () -> onTouchTextNoop();
    /**
     * Copies the image view's current transform into the layer's GestureEntity so
     * loadFrameWithPick and restoreFrameImageGesture can reapply it later; nothing is stored when
     * a text view is current.
     */
    private FrameImgView.TransformCallback imgTouchCallback = new FrameImgView.TransformCallback() {

        @Override
        public void onTransformChanged(Matrix cropRatioMatrix, Matrix matrix, RectF rectF, RectF resRectF) {
            if (currentItemView != null && currentItemView instanceof FrameImgView) {
                FrameImgView currentImgView = (FrameImgView) currentItemView;
                JigsawModel modelBean = currentImgView.getData().getData();
                LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(modelBean.resId);
                // resRectF is stored as the rect and rectF as the crop-ratio rect, while
                // cropRatioMatrix becomes the transform matrix and matrix the operate matrix; the
                // restore paths read these same fields back.
                layerResModel.getGestureEntity().setRectF(resRectF);
                layerResModel.getGestureEntity().setCropRatioRectF(rectF);
                layerResModel.getGestureEntity().setTransformMatrix(cropRatioMatrix);
                layerResModel.getGestureEntity().setOutWidth(currentImgView.getWidth());
                layerResModel.getGestureEntity().setOperateMatrix(matrix);
                // The transform centre is saved as the new translation, as x at index 0 and y at
                // index 1.
                float[] pos = currentImgView.getTransformCenterXY();
                layerResModel.getGestureEntity().setNewTransX(pos[0]);
                layerResModel.getGestureEntity().setNewTransY(pos[1]);
                keyFramesData.setChange(true);
            }
        }

        @Override
        public void onTouchDown() {

        }
    };

    public VideoTemplateView(Context context) {
        this(context, null);
    }

    public VideoTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the watermark view exists before any setter such as
     * setOnLogoClickListener or setWaterMark is called.
     */
    public VideoTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * onContentUpdated fires after a bitmap is shown, onTextChanged from saveCurrentText, and
     * onImageChanged with the path of a new image or a saved video frame.
     */
    public interface VideoTemplateListener {
        void onContentUpdated();

        void onTextChanged(String text);

        void onImageChanged(String path);
    }

    /**
     * Called from every constructor; it builds the watermark view that the layer code positions
     * and re-adds.
     */
    public void initViews() {
        waterMarkView = new WaterMarkView(getContext());
        tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_import_viedo_tag);
        imageView = new ImageView(getContext());
    }

    /**
     * 画面切割时间改变，更新View
     *
     * @param moveTime     移动的时间
     * @param seekDiff     进度偏差
     */
    public void updateCutTime(int moveTime, int seekDiff, int[] extras) {
        LayerResModel layerResModel = getCurLayerResModel();
        if (layerResModel != null) {
            layerResModel.setCutStartTime(moveTime);
            layerResModel.setCutEndTime(moveTime + seekDiff);
            keyFramesData.setChange(true);
            restoreFrameImageGesture(layerResModel.getSrcImgUrl(), layerResModel, (FrameImgView) currentItemView, moveTime);
        }
    }

    /**
     * Stores the references as given; later edits go straight into these objects.
     */
    public void setFrameData(KeyFramesData keyFramesData, Map<ThumbnailModel, JigsawModel> thumbnailModelMap) {
        this.thumbnailJigsawMap = thumbnailModelMap;
        this.keyFramesData = keyFramesData;
    }

    /**
     * 显示指定片段
     */
    public void selectThumbnail(ThumbnailModel thumbnailModel, int position, boolean animation) {
        JigsawModel jigsawModel = thumbnailJigsawMap.get(thumbnailModel);
        selectedPosition = position;
        if (jigsawModel != null) {
            refreshModel(jigsawModel, animation);
        }
    }

    /**
     * Finds the current image layer's resId in the frame list and updates its shared LayerResModel
     * for the new material, resetting cut times, volume and initial scale. cacheDir is stored
     * before the early returns, so a later frame capture uses it.
     */
    public void replaceMaterial(String srcImgUrl, int mattingId, boolean isLatest, String cacheDir) {
        this.cacheDir = cacheDir;
        if (currentItemView == null) {
            return;
        }
        if (!(currentItemView instanceof FrameImgView)) {
            return;
        }
        FrameImgView frameImgView = (FrameImgView) currentItemView;
        JigsawModel modelBean = frameImgView.getData().getData();
        // Only the first frame that lists this resId is handled. All those frames share the one
        // LayerResModel in the res map.
        for (int i = 0; i < keyFramesData.getFrameModelList().size(); i++) {
            FrameModel frameModel = keyFramesData.getFrameModelList().get(i);
            List<JigsawModel> jigsawModelList = frameModel.getLayerPosModels();
            for (int j = 0; j < jigsawModelList.size(); j++) {
                JigsawModel findModel = jigsawModelList.get(j);
                if (findModel.resId != null && TextUtils.equals(findModel.resId, modelBean.resId)) {
                    LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(findModel.resId);
                    // 标记被替换掉原先的资源url
                    layerResModel.setDefaultMaterial(false);
                    layerResModel.setSrcImgUrl(srcImgUrl);
                    layerResModel.setMattingId(mattingId);
                    layerResModel.setMute(false);
                    layerResModel.setVolume(1f);
                    // 选择不同的素材，原先保存的切割时间数据将会失效
                    layerResModel.setCutStartTime(0);
                    layerResModel.setDefaultStartTime(layerResModel.getDefaultStartTime());
                    layerResModel.setCutEndTime(layerResModel.getDefaultEndTime());

                    // 按图层宽高计算初始缩放
                    float[] layerWH = layerResModel.getLayerWH();
                    if (layerWH[0] != 0 && layerWH[1] != 0) {
                        int[] wh = MediaUtils.getMediaSize(srcImgUrl);
                        float rateX = layerWH[0] / wh[0];
                        float rateY = layerWH[1] / wh[1];
                        float initRate = rateX > rateY ? rateX : rateY;
                        layerResModel.setInitScale(initRate);
                    }
                    // Writes under the current view's resId, which equals findModel.resId because
                    // TextUtils.equals matched.
                    keyFramesData.getResModelMap().put(modelBean.resId, layerResModel);
                    // The add status steps 0 to 1 and 1 to 2; any other value, including 2, is
                    // left as it is.
                    if (layerResModel.getImgAddStatus() == 0) {
                        layerResModel.setImgAddStatus(1);
                    } else if (layerResModel.getImgAddStatus() == 1) {
                        layerResModel.setImgAddStatus(2);
                    }
                    // 重置原图地址和手势
                    if (!isLatest) {
                        layerResModel.setOriginUrl(null);
                        GestureEntity gestureEntity = layerResModel.getGestureEntity();
                        gestureEntity.resetEntity();
                        layerResModel.setGestureEntity(gestureEntity);
                    }
                    keyFramesData.setChange(true);
                    // A video source gets its frame at time 0 captured and saved, and listeners
                    // hear about it after the save; an image is its own picture URL, loaded
                    // directly, and onImageChanged fires before the bitmap arrives.
                    if (MediaUtils.isVideo(srcImgUrl)) { // 视频素材取帧
                        loadFrameImageWithCache(srcImgUrl, layerResModel, frameImgView, 0);
                    } else {
                        layerResModel.setPictureUrl(srcImgUrl);
                        loadFrameImage(frameImgView, srcImgUrl, !isLatest);
                        if (listener != null) {
                            listener.onImageChanged(srcImgUrl);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Hops to the UI thread because it is called from Glide callbacks and public setters as well
     * as from layout code.
     */
    public void postWaterMarkUpdate(boolean isOpenW) {
        ThreadUtils.runOnUiThread(() -> updateWaterMark(isOpenW));
    }

    /**
     * The overlay is always detached first, so addView never meets a view that already has a
     * parent, and re-adding makes it the last child, drawn over the layer view.
     */
    private void updateWaterMark(boolean isOpenW) {
        if (waterMarkView == null) {
            return;
        }
        if (isOpenW) {
            ViewGroup parent = (ViewGroup) waterMarkView.getParent();
            if (parent != null) {
                parent.removeView(waterMarkView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(waterMarkView, params);
            if (waterMarkPending && waterMarkView != null && waterMarkView.getWaterMark() != null) {
                waterMarkPending = false;
                waterMarkView.playFlipAnimation();
            }
        } else {
            ViewGroup parent = (ViewGroup) waterMarkView.getParent();
            if (parent != null) {
                parent.removeView(waterMarkView);
            }
        }
    }

    private static void onTouchTextNoop() {
    }

    /**
     * Uses the current measured size; removeAllViews also drops the watermark, which the image or
     * text path re-adds afterwards.
     */
    private synchronized void refreshModel(JigsawModel jigsawModelBean, boolean animation) {
        int width = getWidth();
        int height = getHeight();
        removeAllViews();
        addJigsawView(width, height, jigsawModelBean, animation);
    }

    /**
     * Builds the child view for one layer. A frozen image layer whose source is a video, and which
     * is not a link model, adds nothing, leaving the view empty after refreshModel cleared it.
     */
    private void addJigsawView(int width, int height, JigsawModel model, boolean animation) {
        LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(model.resId);
        if (!model.isLinkModel && model.modelType == ModelType.IMAGE && model.freeze && MediaUtils.isVideo(layerResModel.getSrcImgUrl())) {
            return;
        }

        // Left and top are clamped to 0. A span larger than the view is capped at the view size
        // itself, e.g. height 1000, top 100, bottom 1300 gives a span of 1200, so bottom becomes
        // 1000 and h is 900.
        int left = (int) Math.max(model.left, 0);
        int top = (int) Math.max(model.top, 0);
        int right = (int) model.right;
        int bottom = (int) model.bottom;
        // 保证显示区域在控件大小内
        if (bottom - top > height) {
            bottom = height;
        }
        if (right - left > width) {
            right = width;
        }
        int w = Math.abs(right - left);
        int h = Math.abs(bottom - top);
        // Default params fill the width, leave out 72 dp of height and centre the child; image
        // layers also get 36 dp top and bottom margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height - DensityUtils.dp2px(this.getContext(), 72));
        params.addRule(CENTER_IN_PARENT);
        // The builder wraps the model with id 0, and the child views read it back through
        // getData().getData().
        ExJigsawEntity.Builder jigsawBuilder = new ExJigsawEntity.Builder();
        jigsawBuilder.setId(0);
        jigsawBuilder.setData(model);
        if (model.modelType == ModelType.IMAGE) { // 图片
            params.topMargin = DensityUtils.dp2px(this.getContext(), 36);
            params.bottomMargin = DensityUtils.dp2px(this.getContext(), 36);
            String srcImgUrl = layerResModel.getSrcImgUrl();
            FrameImgView frameImgView = new FrameImgView(this.getContext());
            frameImgView.setSingleClickListener(singleClickListener);
            frameImgView.setCallback(imgTouchCallback);
            frameImgView.setData(jigsawBuilder.build());
            String pictureUrl = layerResModel.getPictureUrl();
            // A saved picture URL (a captured video frame or the image itself) wins over the
            // source URL, so video layers show the captured frame.
            loadFrameWithPick(TextUtils.isEmpty(pictureUrl) ? srcImgUrl : pictureUrl,
                    model.pickUrl, frameImgView, model.resId, w, h, width, height, animation);
            currentItemView = frameImgView;
            this.addView((View) currentItemView, params);
        } else if (model.modelType == ModelType.TEXT) { // 文字
            FrameTextView frameTextView = new FrameTextView(this.getContext());
                frameTextView.setGravity(Gravity.CENTER);
                // When the configured text height plus 5 dp is positive, the child wraps its
                // content instead of taking the default size.
                if (model.mTextConfigEntity.getTextHeight() + DensityUtils.dp2px(getContext(), 5) > 0) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(CENTER_IN_PARENT);
                }
                String textStr = layerResModel.getTextStr();
                frameTextView.setText(textStr == null ? "" : textStr);
                TextConfigEntity configEntity = model.mTextConfigEntity;
                frameTextView.addProperty(configEntity);
                frameTextView.setTextColor(Color.WHITE);
                frameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                frameTextView.setEditAble(!model.freeze);
                frameTextView.setData(jigsawBuilder.build());
                // More than one line allows wrapping; a single-line layer takes the full view
                // width instead.
                if (configEntity.getMaxLine() > 1) {
                    frameTextView.setSingleLine(false);
                    frameTextView.setHorizontallyScrolling(false);
                } else {
                    params.width = width;
                }
                frameTextView.setTypeface(null);
                // Each text edit re-lays the child out through updateTextLayout, which also marks
                // the data changed.
                frameTextView.setTextUpdateListener((content, pointCount) -> updateTextLayout(configEntity, width, frameTextView, content, pointCount));
                currentItemView = frameTextView;
                frameTextView.setOnTouchTextListener(touchTextListener);
                addView((View) currentItemView, params);
                // For text layers the watermark sits 36 dp from the top with zero width and
                // height.
                waterMarkView.updatePosition(0, DensityUtils.dp2px(getContext(), 36), 0, 0);
            postWaterMarkUpdate(true);
        }
    }

    /**
     * A pointCount of 0 gets a fixed 180x90 dp centred box rather than wrapping; otherwise the
     * child wraps, taking the full width when the layer allows only one line.
     */
    private void updateTextLayout(TextConfigEntity configEntity, int width, FrameTextView frameTextView, String textContent, int pointCount) {
        keyFramesData.setChange(true);
        if (pointCount == 0) {
            LayoutParams params = new LayoutParams(DensityUtils.dp2px(this.getContext(), 180), DensityUtils.dp2px(this.getContext(), 90));
            params.addRule(CENTER_IN_PARENT);
            frameTextView.setLayoutParams(params);
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            if (configEntity.getMaxLine() == 1) {
                params.width = width;
            }
            frameTextView.setLayoutParams(params);
        }
    }

    /**
     * 加载视频帧并保存为预览图片
     */
    private void loadFrameImageWithCache(String srcImgUrl, LayerResModel layerResModel, FrameImgView frameImgView, int timeStampS) {
        RequestBuilder tag = Glide.with(this.getContext())
                .asBitmap()
                .apply(new RequestOptions().frame((long) (timeStampS * 1000))) // 按秒取视频帧
                .load(srcImgUrl)
                .skipMemoryCache(true);
        ((RequestBuilder) tag.diskCacheStrategy(DiskCacheStrategy.NONE)).into(new CustomTarget() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                try {
                    // A random UUID per capture means every call writes a new file instead of
                    // overwriting an earlier one.
                    String viewPath = cacheDir + UUID.randomUUID() + ".png";
                    FileUtils.saveBitmap(bitmap, viewPath);
                    layerResModel.setPictureUrl(viewPath); // 切视频，素材改变时，保存预览图片
                    ThreadUtils.runOnUiThread(() -> applyDecodedImage(viewPath, frameImgView, bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Checks that the saved file decodes before showing anything, but displays the
            // in-memory bitmap, fitted to the crop with animation.
            private void applyDecodedImage(String path, FrameImgView frameImgView, Bitmap bitmap) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(path);
                if (tempBitmap == null) {
                    return;
                }
                frameImgView.setImageFitToCrop(bitmap, true);
                if (listener != null) {
                    listener.onImageChanged(path);
                    listener.onContentUpdated();
                }
            }
        });
    }

    /**
     * 加载视频帧并按已保存的变换矩阵显示
     */
    private void restoreFrameImageGesture(String srcImgUrl, LayerResModel layerResModel, FrameImgView frameImgView, int timeStampS) {
        RequestBuilder tag = Glide.with(this.getContext())
                .asBitmap()
                .apply(new RequestOptions().frame((long) timeStampS * 1000))
                .load(srcImgUrl)
                .skipMemoryCache(true);
        ((RequestBuilder) tag.diskCacheStrategy(DiskCacheStrategy.NONE)).into(new CustomTarget() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                try {
                    // The fallback appends File.separator because the UUID name is concatenated
                    // directly onto the directory.
                    String dir = cacheDir != null ? cacheDir : getContext().getCacheDir().getAbsolutePath() + File.separator;
                    String viewPath = dir + UUID.randomUUID() + ".png";
                    FileUtils.saveBitmap(bitmap, viewPath);
                    layerResModel.setPictureUrl(viewPath);
                    ThreadUtils.runOnUiThread(() -> applyGestureImage(viewPath, frameImgView, bitmap, layerResModel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void applyGestureImage(String path, FrameImgView frameImgView, Bitmap bitmap, LayerResModel layerResModel) {
                if (BitmapFactory.decodeFile(path) == null) {
                    return;
                }
                frameImgView.setImage(bitmap, layerResModel.getGestureEntity().getTransformMatrix());
                if (listener != null) {
                    listener.onImageChanged(path);
                }
            }
        });
    }

    /**
     * Gives up when the layer has no positive size or the context is a destroyed Activity, since
     * Glide refuses loads for a destroyed Activity. The optional pick image loads on its own
     * request; the main bitmap is applied on the view's thread with the layer's saved crop and
     * gesture.
     */
    private void loadFrameWithPick(String imgUrl, String pickUrl, FrameImgView frameImgView, String resId, int w, int h, int width, int height, boolean isLatest) {
        if (w <= 0 || h <= 0 || frameImgView.getContext() == null || (frameImgView.getContext() instanceof Activity && ((Activity) frameImgView.getContext()).isDestroyed())) {
            return;
        }
        if (!StringUtils.isEmpty(pickUrl)) {
            SimpleTarget pickTarget = new SimpleTarget() {

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    frameImgView.setPickImage((Bitmap) resource);
                }
            };
            RequestBuilder pickRequestBuilder = Glide.with(frameImgView.getContext()).asBitmap().load(pickUrl).dontAnimate();
            pickRequestBuilder.into(pickTarget);
        }
        SimpleTarget target = new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                frameImgView.post(() -> applyPickedFrame(bitmap));
            }

            private void applyPickedFrame(Bitmap imgBitmap) {
                // Reads the res map when the bitmap arrives rather than at request time, so
                // gesture edits made meanwhile are applied.
                LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(resId);

                frameImgView.setImageWithCrop(imgBitmap, layerResModel.getGestureEntity().getTransformMatrix(),
                        layerResModel.getGestureEntity().getOperateMatrix(), layerResModel.getGestureEntity().getRectF());
                frameImgView.setGestureEntity(layerResModel.getGestureEntity());

                // 更新水印
                float startX = width / 2f - (frameImgView.getCropRectF().right - frameImgView.getCropRectF().left) / 2;
                float startY = height / 2f - (frameImgView.getCropRectF().bottom - frameImgView.getCropRectF().top) / 2;

                waterMarkView.updatePosition(startX + DensityUtils.dp2px(getContext(), 10),
                        startY + DensityUtils.dp2px(getContext(), 10),
                        frameImgView.getCropRectF().right - frameImgView.getCropRectF().left,
                        frameImgView.getCropRectF().bottom - frameImgView.getCropRectF().top
                );
                postWaterMarkUpdate(true);
            }
        };
        RequestBuilder requestBuilder = Glide.with(frameImgView.getContext()).asBitmap().load(imgUrl).dontAnimate();
        requestBuilder.into(target);
    }

    /**
     * Only image views load; the animation flag goes straight to setImageFitToCrop, and
     * onContentUpdated fires once the bitmap is set.
     */
    private void loadFrameImage(FrameImgView frameImgView, String srcImgUrl, Boolean animation) {
        if (frameImgView.getModelType() != ModelType.IMAGE) {
            return;
        }
        Glide.with(frameImgView.getContext()).asBitmap().load(srcImgUrl).into(new CustomTarget() {

            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                frameImgView.setImageFitToCrop(bitmap, animation);
                if (listener != null) {
                    listener.onContentUpdated();
                }
            }
        });
    }

    /**
     * Clears focus before reading the text, then notifies the listener and stores the string in
     * the layer. It does not mark keyFramesData changed; updateTextLayout does that during
     * editing.
     */
    public void saveCurrentText() {
        if (currentItemView == null) {
            return;
        }
        if (currentItemView instanceof FrameTextView) {
            FrameTextView frameTextView = ((FrameTextView) currentItemView);
            frameTextView.clearFocus();
            String str = frameTextView.getText().toString();
            if (listener != null) {
                listener.onTextChanged(str);
            }
            JigsawModel modelBean = frameTextView.getData().getData();
            LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(modelBean.resId);
            layerResModel.setTextStr(str);
        }
    }

    /**
     * Muted means the flag is set or the volume is 0; false when there is no child or no layer for
     * its resId.
     */
    public boolean isCurrentMuted() {
        if (currentItemView == null) {
            return false;
        }
        JigsawModel model = currentItemView.getData().getData();
        LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(model.resId);
        if (layerResModel != null) {
            if (layerResModel.isMute() || layerResModel.getVolume() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when no child exists or its resId has no entry in the res map.
     */
    public LayerResModel getCurLayerResModel() {
        if (currentItemView == null) {
            return null;
        }
        JigsawModel model = currentItemView.getData().getData();
        return (LayerResModel) keyFramesData.getResModelMap().get(model.resId);
    }

    /**
     * 0 when there is no child, the layer is text, or the res map has no entry.
     */
    public int getCurModelMattingId() {
        if (currentItemView == null) {
            return 0;
        }
        if (currentItemView.getModelType() == ModelType.IMAGE) {
            JigsawModel jigsawModelBean = currentItemView.getData().getData();
            LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(jigsawModelBean.resId);
            int mattingId = 0;
            if (layerResModel != null) {
                mattingId = layerResModel.getMattingId();
            }
            return mattingId;
        }
        return 0;
    }

    /**
     * Null for no child, a text layer, or a missing res map entry.
     */
    public String getCurModelOriginUrl() {
        if (currentItemView == null) {
            return null;
        }
        if (currentItemView.getModelType() == ModelType.IMAGE) {
            JigsawModel jigsawModelBean = currentItemView.getData().getData();
            LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(jigsawModelBean.resId);
            String originUrl = null;
            if (layerResModel != null) {
                originUrl = layerResModel.getOriginUrl();
            }
            return originUrl;
        }
        return null;
    }

    /**
     * Returns the layer's source URL, not the saved picture URL; null in the same cases as
     * getCurModelOriginUrl.
     */
    public String getCurModelPath() {
        if (currentItemView == null) {
            return null;
        }
        if (currentItemView.getModelType() == ModelType.IMAGE) {
            JigsawModel jigsawModelBean = currentItemView.getData().getData();
            LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(jigsawModelBean.resId);
            String path = null;
            if (layerResModel != null) {
                path = layerResModel.getSrcImgUrl();
            }
            return path;
        }
        return null;
    }

    /**
     * Keeps volume in step with the flag: 0 when muted, 1 otherwise.
     */
    public void setCurrentSelectMute(boolean isMute) {
        if (currentItemView == null) {
            return;
        }
        JigsawModel jigsawModelBean = currentItemView.getData().getData();
        LayerResModel layerResModel = (LayerResModel) keyFramesData.getResModelMap().get(jigsawModelBean.resId);
        layerResModel.setMute(isMute);
        layerResModel.setVolume(isMute ? 0 : 1);
        keyFramesData.setChange(true);
    }

    public void setOnLogoClickListener(WaterMarkView.OnLogoClickListener listener) {
        waterMarkView.setOnLogoClickListener(listener);
    }

    public void setOnPopupSelectListener(JigsawModelLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnTextTouchListener(JigsawModelLayout.OnFrameTextTouchListener listener) {
        this.textTouchListener = listener;
    }

    public void setOnVideoTemplateListener(VideoTemplateListener listener) {
        this.listener = listener;
    }

    /**
     * Re-adds the overlay, which plays the flip animation the first time a watermark is present.
     * The change flag is set only when frame data has already been supplied.
     */
    public void setWaterMark(WaterMark waterMark) {
        waterMarkView.setWaterMark(waterMark);
        postWaterMarkUpdate(true);
        if (keyFramesData != null) {
            keyFramesData.setChange(true);
        }

    }

}
