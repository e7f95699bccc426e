/*
 * Shows one key frame of a video template as a collage of child views and lets the user edit them.
 * loadFrameData picks a FrameModel, and reDraw clears the old state and builds an image, freeze or
 * text view for each layer model; the background then loads after a post. The controller layer
 * reports taps through selectUpdate into mCurSelection, and most getters and editing methods read
 * that index. Edits are written into the KeyFramesData resource map, keyed by resId, and are
 * copied to every view that shares the resId. replaceSelectedBitmap swaps the selected material on
 * a background thread and waits on a latch until every affected view has loaded.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.gesture.GestureType;
import com.evrinia.component.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 拼图信息数据界面
 */

public class JigsawModelLayout extends LayerLayout implements HintLayer.onDrawHintListener, JigsawModelControllerLayer.CurSelectChangeListener {
    private static final String TAG = JigsawModelLayout.class.getSimpleName();
    private static final int VIDEO_TAG_BMP_W = 68;
    private static final int VIDEO_TAG_BMP_H = 64;
    private JigsawModelControllerLayer mJigsawModelControllerLayer;
    private WaterMarkView mWaterMarkView;
    private HintLayer mHintLayer;
    /**
     * Index into mItemViewList of the selected child, or -1 for none. It is cleared by
     * resetLayoutData, by detaching and by a negative selectUpdate flag. Every getter that reads
     * it returns null or a default when it falls outside the list.
     */
    private int mCurSelection = -1;
    /**
     * Last selected index whose view was an image. It changes only in selectUpdate and
     * setLastSelection, so a redraw keeps it.
     */
    private int mLastSelection = -1;
    private List<JigsawModel> mModelList;
    private Context mContext;
    private boolean mIsFastMode;  //是否是秒编模式
    private OnFrameTextTouchListener mOnFrameTextTouchListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Package-visible so BackgroundLoadTarget can pass it to the load listener. View ids come from
     * the layer model index, so once a frozen video is skipped, a view's id can differ from its
     * position in this list.
     */
    List<IFrameItemView> mItemViewList = new ArrayList<>();
    /**
     * Set by loadFrameData. Its resource map is shared by all frames, so an edit made through one
     * frame's view is seen by every frame that uses the same resId.
     */
    private KeyFramesData mKeyFramesData;
    /**
     * Loaded asynchronously in init. It stays null until Glide delivers it, and it is passed to
     * setIsVideo as the video badge.
     */
    private Bitmap mVideoTagBmp; // 视频素材的角标图
    private int mCurFramePos = 0;
    /**
     * Stops the flip animation from playing again once it has run with a watermark set.
     */
    private boolean mIsFirstShowLogo = true; // 是否第一次显示水印
    /**
     * 布局显示模式
     */
    private int mShowMode = ShowMode.NORMAL;

    @IntDef({ShowMode.NORMAL, ShowMode.SCREENSHOT})
    public @interface ShowMode {
        int NORMAL = 0;
        int SCREENSHOT = 1;
    }

    public JigsawModelLayout(Context context) {
        this(context, null);
    }

    public JigsawModelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JigsawModelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新水印显示状态
     *
     * @param visible 是否显示
     */
    public void updateLogoVisibility(boolean visible) {
        // Without init, mWaterMarkView is null and nothing happens.
        if (mWaterMarkView == null) {
            return;
        }
        if (visible) {
            // A view can have only one parent, so it is detached first. Re-adding it with addView
            // appends it last, which draws it above the collage children.
            ViewGroup parent = (ViewGroup) mWaterMarkView.getParent();
            if (parent != null) {
                parent.removeView(mWaterMarkView);
            }
            RelativeLayout.LayoutParams waterRlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mWaterMarkView, waterRlParams);
            // 第一次显示去水印logo则需要播放翻转动画
            if (mIsFirstShowLogo) {
                // If the watermark has not been set yet, the flag stays true and the animation
                // waits for a later call.
                if (mWaterMarkView != null && mWaterMarkView.getWaterMark() != null) {
                    mIsFirstShowLogo = false;
                    mWaterMarkView.playFlipAnimation();
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) mWaterMarkView.getParent();
            if (parent != null) {
                parent.removeView(mWaterMarkView);
            }
        }
    }

    /**
     * Clears per-frame state before a rebuild. mLastSelection is deliberately left alone.
     */
    private void resetLayoutData() {
        if (mItemViewList == null) {
            mItemViewList = new ArrayList<>();
        } else {
            mItemViewList.clear();
        }
        mJigsawModelControllerLayer.resetData();
        mCurSelection = -1;
        mHintLayer.cancelTips();
    }


    /**
     * 更新拼图数据布局信息字段
     *
     * @param keyFramesData 关键帧集合
     * @param pos           帧索引
     */
    public void loadFrameData(KeyFramesData keyFramesData, int pos) {
        // A null frame list, or a pos at or past its size, returns before any state changes. For
        // example, with 3 frames, pos 3 is ignored.
        if (keyFramesData == null || keyFramesData.getFrameModelList() == null || keyFramesData.getFrameModelList().size() <= pos) {
            return;
        }
        FrameModel frameModel = keyFramesData.getFrameModelList().get(pos);
        mCurFramePos = pos;
        mKeyFramesData = keyFramesData;
        // A null frame model still updates mCurFramePos and mKeyFramesData, but the old views
        // stay.
        if (frameModel != null) {
            mModelList = frameModel.getLayerPosModels();
            reDraw(frameModel, pos);
        }
    }

    /**
     * 重新绘制此layout
     *
     * @param frameModel  帧数据
     * @param curFramePos 帧索引
     */
    private synchronized void reDraw(@NonNull FrameModel frameModel, int curFramePos) {
        // The size is read from the current layout. Called before layout, width and height are 0,
        // and every right and bottom edge clamps to 0.
        String bgImgUrl = frameModel.getBackgroundImgUrl();
        String foreImgUrl = frameModel.getForegroundImgUrl();
        int width = getWidth();
        int height = getHeight();
        resetLayoutData();
        addJigsawViews2Layout(width, height, bgImgUrl, foreImgUrl, curFramePos);
    }

    /**
     * Null-safe because setShowMode can be called before init.
     */
    private void setCacheNotHint(boolean isCache) {
        if (mHintLayer != null) {
            mHintLayer.setCacheNotHint(isCache);
        }
    }

    /**
     * 添加子view
     */
    private void addJigsawViews2Layout(int width, int height, String bgImgUrl, String foreImgUrl, int curFramePos) {
        //添加子元素View
        int size = mModelList.size();
        // Walks every layer model in order. View ids are i, the model's index, not the position in
        // mItemViewList.
        for (int i = 0; i < size; i++) {
            final JigsawModel jigsawModel = mModelList.get(i);
            // The resource entry supplies the URLs and text. Several models can share one resId
            // and therefore one entry.
            LayerResModel resModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            // 定格的视频素材不添加视图
            if (!jigsawModel.isLinkModel && jigsawModel.modelType == ModelType.IMAGE && jigsawModel.freeze && MediaUtils.isVideo(resModel.getSrcImgUrl())) {
                continue;
            }
            // Clamps the box into the layout. For example, left -10 and right 1200 in a 1080-wide
            // layout give left 0 and right 1080, so imageW is 1080. Math.abs keeps the size
            // non-negative when a model edge lies outside on the far side.
            int left = (int) Math.max(jigsawModel.left, 0);
            int top = (int) Math.max(jigsawModel.top, 0);
            int modelRight = (int) jigsawModel.right;
            int modelBottom = (int) jigsawModel.bottom;
            // 防止关键帧的位置越过布局
            int right = Math.min(modelRight, width);
            int bottom = Math.min(modelBottom, height);
            final int imageW = Math.abs(right - left);
            final int imageH = Math.abs(bottom - top);
            // The margins place the box relative to the parent's top-left corner, at the clamped
            // size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageW, imageH);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            // The builder stays referenced by the text draw listener, which rebuilds the entity
            // with a corrected bound later.
            final ExJigsawEntity.Builder builder = new ExJigsawEntity.Builder();
            builder.setId(i)
                    .setData(jigsawModel);
            if (jigsawModel.modelType == ModelType.IMAGE) { //图片or视频
                String imageResUrl = resModel.getSrcImgUrl();
                if (jigsawModel.freeze) {// 定格项
                    FrameImageView freezeModelView = new FrameImageView(mContext);
                    freezeModelView.setLayoutParams(layoutParams);
                    // The freeze flag is true here, so handleModelView disables editing, clicking
                    // and gestures.
                    handleModelView(freezeModelView, imageResUrl, jigsawModel.freeze);
                    // Rotation and its scales are applied only for a non-zero angle. Mirror scales
                    // and alpha are always applied.
                    if (Math.abs(jigsawModel.rotation) > 0) { // 旋转状态
                        freezeModelView.setSourceRotation(jigsawModel.rotation);
                        freezeModelView.setRotateScaleX(jigsawModel.rotationScaleX);
                        freezeModelView.setRotateScaleY(jigsawModel.rotationScaleY);
                    }
                    freezeModelView.setMirrorScaleX(jigsawModel.mirrorScaleX); // 水平镜像
                    freezeModelView.setMirrorScaleY(jigsawModel.mirrorScaleY); // 垂直镜像
                    freezeModelView.setPaintAlpha(jigsawModel.alpha);
                    // Loads the raw source URL. The frame's foreground image is passed as the mask
                    // path.
                    loadImageResource(imageResUrl, jigsawModel.matteImgUrl, foreImgUrl, freezeModelView, jigsawModel
                            .resId, imageW, imageH);
                    // A view not in control is skipped by drawTips, and it gets no click listener.
                    builder.setInControl(false);
                    freezeModelView.setData(builder.build());
                    mItemViewList.add(freezeModelView);
                } else {// 非定格项
                    FrameImageView frameImageView = new FrameImageView(mContext);
                    frameImageView.setLayoutParams(layoutParams);
                    // A single tap reports the current selection to mOnItemClickListener.
                    frameImageView.setSingleClickListener(mItemOnClickerListener);
                    handleModelView(frameImageView, imageResUrl, jigsawModel.isLinkModel);
                    // A linked view is not in control and is disabled, so it only mirrors the view
                    // it links to.
                    builder.setInControl(!jigsawModel.isLinkModel)
                            .setLocationBound(left, top, right, bottom);
                    frameImageView.setData(builder.build());
                    // For an unlinked view, handleModelView has just enabled gestures and editing.
                    // A gesture listener is therefore attached only to unlinked views in NORMAL
                    // mode.
                    if (mShowMode == ShowMode.NORMAL && frameImageView.isEnableGesture() && frameImageView
                            .isEditAble()) {
                        FrameImageView.GestureChangeListener listener = new ItemGestureChangeListener();
                        frameImageView.setGestureChangeListener(listener);
                    }
                    if (Math.abs(jigsawModel.rotation) > 0) { // 旋转状态
                        frameImageView.setSourceRotation(jigsawModel.rotation);
                        frameImageView.setRotateScaleX(jigsawModel.rotationScaleX);
                        frameImageView.setRotateScaleY(jigsawModel.rotationScaleY);
                    }
                    frameImageView.setMirrorScaleX(jigsawModel.mirrorScaleX); // 水平镜像
                    frameImageView.setMirrorScaleY(jigsawModel.mirrorScaleY); // 垂直镜像
                    frameImageView.setPaintAlpha(jigsawModel.alpha);
                    // In this branch freeze is false, so this comes down to !isLinkModel and
                    // matches handleModelView.
                    frameImageView.setEditAble(!jigsawModel.freeze && !jigsawModel.isLinkModel);
                    mItemViewList.add(frameImageView);
                    String matteImgUrl = jigsawModel.matteImgUrl;
                    String maskImgUrl = resModel.getPictureUrl();
                    final String imgUrl;
                    // 默认素材优先加载图片地址
                    if (!TextUtils.isEmpty(maskImgUrl) && resModel.isDefaultMaterial) {
                        imgUrl = maskImgUrl;
                    } else {
                        imgUrl = imageResUrl;
                    }
                    loadImageResource(imgUrl, matteImgUrl, foreImgUrl, frameImageView, jigsawModel.resId, imageW,
                            imageH);
                }
            } else { //定格或文字
                // A freeze layer covers the whole layout, not the model's box. No location bound
                // is set, so the highlight code returns early for it.
                if (jigsawModel.modelType == ModelType.FREEZE) {// 定格
                    FrameFreezeView freezeModelView = loadFreezeView(resModel.getSrcImgUrl(), new RelativeLayout.LayoutParams
                            (getWidth(), getHeight()));
                    builder.setInControl(false);
                    freezeModelView.setData(builder.build());
                    mItemViewList.add(freezeModelView);
                } else if (jigsawModel.modelType == ModelType.TEXT) {
                    // The box coordinates are copied into finals for the listener below.
                    final FrameTextView frameTextView = new FrameTextView(mContext);
                    final int finalBottom = bottom;
                    final int finalRight = right;
                    final int finalTop = top;
                    final int finalLeft = left;
                    final int tempH = imageH;
                    final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            // The view's height is WRAP_CONTENT, so the text decides its own
                            // height for the given width.
                            int realH = frameTextView.getMeasuredHeight(); //根据指定宽获取的实际高度
                            // Moves the bottom up by the height difference. For example, bottom
                            // 500, box height 200 and measured 150 give 500 - 50 = 450.
                            int bt = finalBottom - (tempH - realH); //根据实际高度修正底部值
                            builder.setLocationBound(finalLeft, finalTop, finalRight, bt);
                            frameTextView.setData(builder.build());
                        }
                    };
                    // Registered now, and again on attach so it sits on the window's observer.
                    frameTextView.getViewTreeObserver().addOnDrawListener(drawListener);
                    frameTextView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // Removing before adding keeps a single registration when the view is
                            // attached more than once.
                            v.getViewTreeObserver().removeOnDrawListener(drawListener);
                            v.getViewTreeObserver().addOnDrawListener(drawListener);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Detaching stops the listener from rebuilding the data of a view that
                            // is off screen.
                            v.getViewTreeObserver().removeOnDrawListener(drawListener);
                        }
                    });
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    frameTextView.setLayoutParams(layoutParams);
                    String textStr = resModel.getTextStr();
                    // A missing text is shown as an empty string, so setText never gets null.
                    if (textStr == null) {
                        textStr = "";
                    }
                    frameTextView.setText(textStr);
                    frameTextView.addProperty(jigsawModel.mTextConfigEntity);
                    frameTextView.setEditAble(!jigsawModel.freeze);
                    // The first bound is the model box. The draw listener replaces it with the
                    // corrected bottom after the first draw.
                    builder.setInControl(!jigsawModel.freeze).setLocationBound(left, top, right, bottom);
                    frameTextView.setData(builder.build());
                    mItemViewList.add(frameTextView);
                    // Frozen text is disabled and gets no listeners. Other text pushes its edits
                    // to the texts linked to it and forwards touches.
                    if (jigsawModel.freeze) {
                        frameTextView.setEnabled(false);
                    } else {
                        frameTextView.setTextUpdateListener((textStr1, start) -> onTextChanged(frameTextView, textStr1,
                                start));
                        frameTextView.setOnTouchTextListener(mOnTouchTextListener);
                    }
                }
            }
        }
        // Runs once per redraw, after every view has been built.
        loadBackGround(bgImgUrl, curFramePos);
    }

    /**
     * 更新字体回调事件
     *
     * @param frameTextView 内容变化的文字view
     * @param textStr       文字内容
     * @param pos           索引
     */
    public void onTextChanged(FrameTextView frameTextView, String textStr, int pos) {
        // Marks the data changed before syncing, whether or not any linked text exists.
        mKeyFramesData.setChange(true);
        for (int k = 0; k < mItemViewList.size(); k++) {
            IFrameItemView viewItem = mItemViewList.get(k);
            final int type = viewItem.getModelType();
            // Only views of type 1, the text views, are considered. The cast below relies on that.
            if (type != 1) {
                continue;
            }
            FrameTextView textView = (FrameTextView) viewItem;
            JigsawModel linkModel = textView.getData().getData();
            // 同步链接到当前文字的其他文字
            if (linkModel.isLinkModel && textView.getData().getId() != frameTextView.getData().getId() &&
                    TextUtils.equals(linkModel.textLinkTo, String.valueOf(frameTextView.getData().getData().layerModelId))) {
                textView.setText(textStr);
            }
        }
    }

    /**
     * Forwards to the text touch listener, which must have been set through setOnTextTouchListener
     * before any text is touched.
     */
    public void onTextTouched() {
        mOnFrameTextTouchListener.onTouchText();
    }

    /**
     * Shared by all text views built by this layout.
     */
    private FrameTextView.OnTouchTextListener mOnTouchTextListener = () -> onTextTouched();

    /**
     * 加载背景图
     *
     * @param bgImgUrl 背景图路径
     */
    private void loadBackGround(String bgImgUrl, int curFramePos) {
        // Posting defers the background work to the UI thread, after the current work in its
        // message queue.
        post(() -> handleBackground(bgImgUrl, curFramePos));
    }

    /**
     * 处理背景图
     *
     * @param bgImgUrl 背景图参数
     */
    public void handleBackground(String bgImgUrl, int curFramePos) {
        // An empty URL notifies the listener and shows tips at once. A loaded background does the
        // same through BackgroundLoadTarget, so each redraw notifies once either way.
        if (TextUtils.isEmpty(bgImgUrl)) {
            if (mLoadChangeListener != null) {
                mLoadChangeListener.onLoadChange(mItemViewList, curFramePos);
            }
            showTips();
            return;
        }
        // The frame index is captured now, so the listener gets the frame that started this load.
        Glide.with(mContext).load(bgImgUrl).into(new BackgroundLoadTarget(this, curFramePos));
    }

    /**
     * 处理模板显示
     *
     * @param itemView        子View本身
     * @param previewImgUrl   图片或者视频链接
     * @param isLinkModel     为true时不可编辑、不可点击、无手势
     */
    private void handleModelView(FrameImageView itemView, String previewImgUrl, boolean isLinkModel) {
        // Sets the editable, clickable and gesture flags together, either all off or all on.
        if (isLinkModel) {
            itemView.setEditAble(false);
            itemView.setClickable(false);
            itemView.setEnableGesture(false);
        } else {
            itemView.setClickable(true);
            itemView.setEditAble(true);
            itemView.setEnableGesture(true);
        }
    }

    /**
     * 加载定格视图
     *
     * @param imgUrl 图片路径
     * @param params 布局参数
     */
    private FrameFreezeView loadFreezeView(String imgUrl, RelativeLayout.LayoutParams params) {
        // The bitmap is decoded at the view's size. A failed load leaves the view without a source
        // bitmap.
        final FrameFreezeView freezeModelView = new FrameFreezeView(mContext);
        freezeModelView.setLayoutParams(params);
        SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                freezeModelView.setSourceBmp(bitmap);
            }
        };
        // dontAnimate makes Glide deliver the bitmap directly, with no transition.
        Glide.with(freezeModelView.getContext()).asBitmap().load(imgUrl).override(params.width, params.height).dontAnimate().into(bitmapTarget);
        return freezeModelView;
    }

    /**
     * 加载媒体资源
     *
     * @param resUrl       资源URL
     * @param matteImgUrl  抠像模板
     * @param maskImgUrl   遮罩图
     * @param view         预览view
     * @param resId        数据id
     * @param imageW       宽度
     * @param imageH       高度
     */
    private void loadImageResource(final String resUrl, final String matteImgUrl, final String maskImgUrl, final
    FrameImageView view, final String resId, final int imageW, final int imageH) {
        // A box that collapsed to zero width or height loads nothing, neither matte, mask nor
        // source.
        if (imageW <= 0 || imageH <= 0) {
            return;
        }
        SimpleTarget<Bitmap> matting = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                view.setMatteBmp(bitmap);
            }
        };
        if (!TextUtils.isEmpty(matteImgUrl)) {
            // The matte loads at its own dimensions and is skipped when they are not positive.
            int[] dimension = ImageUtils.getImageDimensions(matteImgUrl);
            if (dimension[0] > 0 && dimension[1] > 0) {
                Glide.with(view.getContext()).asBitmap().load(matteImgUrl).override(dimension[0], dimension[1]).dontAnimate()
                        .into(matting);
            }
        }
        if (!TextUtils.isEmpty(maskImgUrl)) {
            // The mask is decoded from a file path on the calling thread, and the layout width is
            // passed with it.
            Bitmap bitmap = BitmapFactory.decodeFile(maskImgUrl);
            view.setMaskBmp(bitmap, getWidth());
        }
        SimpleTarget<Bitmap> resourceTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Posted to the view, so the bitmap and gesture are applied from the view's
                // message queue.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        notifySourceLoaded(view, bitmap, resId);
                    }
                });
            }

            /**
             * 通知资源加载完成
             *
             * @param view   预览view
             * @param bitmap 加载结果
             * @param resId  数据id
             */
            public void notifySourceLoaded(final FrameImageView view, Bitmap bitmap, String resId) {
                view.setSourceBmp(bitmap);
                // The resource map is read when the load finishes, so gesture data edited in the
                // meantime is used.
                LayerResModel model = mKeyFramesData.getResModelMap().get(resId);
                view.setGestureEntity(model.getGestureEntity());
                boolean isVideo = MediaUtils.isVideo(model.getSrcImgUrl());
                view.setIsVideo(isVideo, mVideoTagBmp);
            }
        };

        // Requests the source at the view's box size.
        Glide.with(view.getContext()).asBitmap().load(resUrl).override(imageW, imageH).dontAnimate().into(resourceTarget);
    }

    /**
     * Returns null for a negative index, an empty list or an index past the end. For example, -1
     * means no selection.
     */
    private IFrameItemView getJigsawItemView(int position) {
        if (position < 0 || mItemViewList.size() <= 0 || position >= mItemViewList.size()) {
            return null;
        }
        return mItemViewList.get(position);
    }

    /**
     * Null-safe, so callers with no listener can call it.
     */
    static void notifyLoadStarted(OnLoadImgListener onLoadImgLisr) {
        if (onLoadImgLisr != null) {
            onLoadImgLisr.onStart();
        }
    }

    static void notifyLoadReady(OnLoadImgListener onLoadImgLisr) {
        if (onLoadImgLisr != null) {
            onLoadImgLisr.onReady();
        }
    }

    /**
     * 获取预览暂停视图
     *
     * @param itemView 子view视图
     * @return 返回预览图
     */
    private SimpleTarget<Bitmap> getTargetForGlide(FrameImageView itemView, JigsawModel data, OnLoadImgListener
            onLoadImgLisr, CountDownLatch latch) {
        // This overload always resets the gesture on success.
        return getTargetForGlide(itemView, data, onLoadImgLisr, latch, true);
    }

    /**
     * 获取预览暂停视图
     *
     * @param modelView       子view视图
     * @param data            模型类
     * @param onLoadImgLisr   图片加载监听器
     * @param countDownLatch  闭锁
     * @param resetGesture    是否重置手势
     * @return 返回预览图
     */
    private SimpleTarget<Bitmap> getTargetForGlide(final FrameImageView modelView, final JigsawModel data,
                                        final OnLoadImgListener onLoadImgLisr, final CountDownLatch countDownLatch, final boolean resetGesture) {
        // With a latch, results only count the latch down and no listener is called. Without one,
        // start, ready and error go to the listener.
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (countDownLatch == null) {
                    notifyLoadStarted(onLoadImgLisr);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Counting down on failure too keeps a thread waiting on the latch from blocking
                // when a load fails.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                } else if (onLoadImgLisr != null) {
                    onLoadImgLisr.onError(new Exception());
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                modelView.setSourceBmp(bitmap);
                // 新替换的资源是否重置手势
                if (resetGesture) {
                    modelView.resetGesture();
                } else {
                    if (mKeyFramesData != null) {
                        // 沿用已保存的手势数据
                        LayerResModel model = mKeyFramesData.getResModelMap().get(data.resId);
                        modelView.setGestureEntity(model.getGestureEntity());
                    }
                }
                if (mKeyFramesData != null) {
                    LayerResModel model = mKeyFramesData.getResModelMap().get(data.resId);
                    // The video badge is applied only while some item is selected, but it always
                    // goes on modelView.
                    IFrameItemView item = getJigsawItemView(mCurSelection);
                    if (item != null) {
                        boolean isVideo = MediaUtils.isVideo(model.getSrcImgUrl());
                        modelView.setIsVideo(isVideo, mVideoTagBmp);
                    }
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                } else {
                    notifyLoadReady(onLoadImgLisr);
                }
            }
        };
    }

    /**
     * 是否静音
     *
     * @return 是否静音
     */
    private boolean getSelectedMute() {
        // With no selection, or an item that is not type 0, the result is muted.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return true;
        }

        final int type = item.getModelType();

        boolean isM = true;

        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            // A missing resource entry also counts as muted.
            if (layerResModel != null && !layerResModel.isMute()) {
                isM = false;
            }
        }
        return isM;
    }

    /**
     * 获取选中音量数据
     *
     * @return 音量
     */
    private float getSelectedVolume() {
        // With no selection, or an item that is not type 0, the volume is 1.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return 1;
        }

        final int type = item.getModelType();
        float volume = 1;
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            if (layerResModel != null) {
                volume = layerResModel.getVolume();
            }
        }
        return volume;
    }

    /**
     * Returns 0 when nothing is selected, the item is not type 0, or the entry is missing.
     */
    public int getCurModelMattingId() {
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return 0;
        }

        final int type = item.getModelType();
        int id = 0;
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            if (layerResModel != null) {
                id = layerResModel.getMattingId();
            }
        }
        return id;
    }

    /**
     * Returns {rotation, rotationScaleX, rotationScaleY} for a type 0 item. Otherwise it returns
     * null.
     */
    public float[] getRotationValues() {  // 获取角度数据r rotationScaleX rotationScaleY
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return null;
        }


        final int type = item.getModelType();
        float[] rotationValue = null;
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            rotationValue = new float[]{jigsawModel.rotation, jigsawModel.rotationScaleX, jigsawModel.rotationScaleY};
        }
        return rotationValue;
    }

    /**
     * Needs init to have run first, since mWaterMarkView is used directly.
     */
    public void setWaterMark(WaterMark watermark) {
        mWaterMarkView.setWaterMark(watermark);
        showRemoveLogo(true);
        if (mKeyFramesData != null) {
            // Changing the watermark counts as an edit of the key frame data.
            mKeyFramesData.setChange(true);
        }
    }

    /**
     * 通知去水印Logo按钮，在主线程更新
     *
     * @param shown 是否显示
     */
    public void showRemoveLogo(final boolean shown) {
        // Goes through the UI thread, so it can be called from a background thread.
        ThreadUtils.runOnUiThread(() -> updateLogoVisibility(shown));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The selection index is cleared, but the views and data are kept for a later attach.
        super.onDetachedFromWindow();
        mCurSelection = -1;
    }


    /**
     * 显示提示手势
     */
    public void showTips() {
        // Shows the logo and then the hints. BackgroundLoadTarget and handleBackground call this
        // once the background has finished.
        showRemoveLogo(true);
        mHintLayer.setShowTips(true);
        mHintLayer.showTips();
    }

    /**
     * Called when any editable text view is touched.
     */
    public interface OnFrameTextTouchListener {
        void onTouchText();
    }


    @Override
    public void init(Context context, AttributeSet attrs) {
        // mContext is used by every view built later, so init must run before loadFrameData.
        mContext = context;

        // Both layers receive this layout. The hint layer calls back into drawHighLight and
        // drawTips.
        mHintLayer = new HintLayer(context, attrs, this);
        mHintLayer.setListener(this);

        mJigsawModelControllerLayer = new JigsawModelControllerLayer(context, attrs, this);
        mJigsawModelControllerLayer.setCurSelectChangeListener(this);
        //--------------watermark------------
        mWaterMarkView = new WaterMarkView(context, attrs);
        // The hint layer is registered before the controller layer.
        getLayerLifeManager().addLayer(mHintLayer);
        getLayerLifeManager().addLayer(mJigsawModelControllerLayer);

        // The video badge loads asynchronously. Views that get their badge before it arrives
        // receive null.
        SimpleTarget<Bitmap> vdoTag = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mVideoTagBmp = resource;
            }
        };
        Glide.with(context).asBitmap().load(com.ixsatix.module.ttxs.video.template.R.drawable.ic_import_viedo_tag).into(vdoTag);
    }


    @Override
    public void selectUpdate(int flag) {
        // Hides the cursor of the text that was selected before the selection moves.
        if (mCurSelection >= 0) {
            IFrameItemView iFrameView = getJigsawItemView(mCurSelection);

            if (iFrameView == null) {
                return;
            }

            if (iFrameView.getModelType() == ModelType.TEXT) {
                ((FrameTextView) iFrameView).setCursorVisible(false);
            }
        }

        if (flag >= 0) {
            IFrameItemView iFrameItemView = getJigsawItemView(flag);
            // An invalid index leaves the current selection unchanged.
            if (iFrameItemView == null) {
                return;
            }
            mCurSelection = flag;

            if (iFrameItemView.getModelType() == ModelType.IMAGE) {  //非文字类型
                LayerResModel layerResModel = getCurLayerResModel();
                if (layerResModel != null) {
                    // Selecting an image moves its add status from 1 to 2. Status 0 or 2 is left
                    // as it is.
                    if (layerResModel.getImgAddStatus() == 1) {
                        layerResModel.setImgAddStatus(2);
                    }
                }
                // Only image selections are remembered as the last selection.
                mLastSelection = flag;
            }
            invalidate();
        } else {
            // A negative flag clears the selection and redraws, which removes the highlight.
            mCurSelection = -1;
            invalidate();
        }
    }

    /**
     * Reports the selected item's type, index, source path and default-material flag. The view
     * argument is always null.
     */
    private GestureController.OnSingleClickListener mItemOnClickerListener = new GestureController.OnSingleClickListener() {
        @Override
        public void onClick() {
            if (mOnItemClickListener != null && mCurSelection != -1) {
                IFrameItemView item = getJigsawItemView(mCurSelection);
                if (item == null) {
                    return;
                }
                int modelType = item.getModelType();
                String layerId = item.getData().getData().resId;
                // The entry is looked up by the selected model's resId and assumed to exist.
                LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(layerId);
                String imagePath = layerResModel.getSrcImgUrl();
                mOnItemClickListener.onItemClick(null, modelType, mCurSelection, imagePath, layerResModel.isDefaultMaterial);
            }
        }
    };

    /**
     * 获取视频预览帧
     *
     * @param itemView      子view
     * @param layerResModel 资源数据
     * @param isPreviewed   为false时从裁剪起点取帧
     * @param onLoadImgLisr 加载视频监听
     * @param latch         闭锁
     */
    private void getPreviewFromVideo(final FrameImageView itemView, final LayerResModel layerResModel, final
    boolean isPreviewed, final OnLoadImgListener onLoadImgLisr, final CountDownLatch latch) {
        // This overload resets the gesture on success.
        getPreviewFromVideo(itemView, layerResModel, isPreviewed, true, onLoadImgLisr, latch);
    }

    /**
     * 获取视频预览帧
     *
     * @param itemView       子view
     * @param layerResModel  资源数据
     * @param isPreviewed    为false时从裁剪起点取帧
     * @param isResetGesture 是否重置手势
     * @param onLoadImgLisr  加载视频监听
     * @param latch          闭锁
     */
    private void getPreviewFromVideo(final FrameImageView itemView, final LayerResModel layerResModel, final
    boolean isPreviewed, final boolean isResetGesture, final OnLoadImgListener onLoadImgLisr, final CountDownLatch
                                             latch) {
        // The model handed to the target comes from the current selection, not from itemView. With
        // no selection, it returns before any load starts.
        IFrameItemView iFrameItemView = getJigsawItemView(mCurSelection);
        if (iFrameItemView == null) {
            return;
        }

        final JigsawModel jigsawModel = iFrameItemView.getData().getData();
        SimpleTarget<Bitmap> target = getTargetForGlide(itemView, jigsawModel, onLoadImgLisr, latch, isResetGesture);
        // Both memory and disk caches are skipped, so the frame is decoded fresh from the source.
        RequestBuilder<Bitmap> builder = Glide.with(itemView.getContext()).asBitmap().load(layerResModel.getSrcImgUrl()).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (!isPreviewed) { // 从裁剪起点取帧
            // Taking a frame at the cut start clears Glide's memory cache first.
            Glide.get(itemView.getContext()).clearMemory();
            // Scaled by 1000 into the microsecond value of Glide's frame option, with negatives
            // clamped to 0. For example, a cut start of 1500 becomes 1,500,000.
            int startTime = layerResModel.getCutStartTime() * 1000;
            startTime = startTime < 0 ? 0 : startTime;
            builder.frame((long) startTime);
        }
        builder.into(target);
    }

    /**
     * 获取当前选中项的视频预览帧
     *
     * @param layerResModel 资源数据
     * @param isPreviewed   为false时从裁剪起点取帧
     * @param onLoadImgLisr 加载视频监听
     */
    public void getCurPreviewFromVideo(LayerResModel layerResModel, boolean isPreviewed, OnLoadImgListener onLoadImgLisr) {
        // Keeps the saved gesture and uses listener mode, because no latch is passed.
        FrameImageView itemView = (FrameImageView) getJigsawItemView(mCurSelection);
        if (itemView == null) {
            return;
        }
        getPreviewFromVideo(itemView, layerResModel, isPreviewed, false, onLoadImgLisr, null);
    }

    /**
     * 获取预览图片
     *
     * @param itemView      子view
     * @param path          图片路径
     * @param onLoadImgLisr 加载图片监听
     * @param latch         闭锁
     * @param resetGesture  是否重置手势
     */
    private void getPreviewFromImage(final FrameImageView itemView, final String path, final OnLoadImgListener
            onLoadImgLisr, final CountDownLatch latch, final boolean resetGesture) {
        // 仅处理图片类型
        if (itemView.getModelType() != ModelType.IMAGE) {
            return;
        }
        // Only image-type views reach this point. The bitmap is requested at the view's current
        // measured size.
        JigsawModel jigsawModel = itemView.getData().getData();
        Glide.with(itemView.getContext()).asBitmap().load(path).override(itemView.getWidth(), itemView.getHeight()).into
                (getTargetForGlide(itemView, jigsawModel, onLoadImgLisr, latch, resetGesture));
    }

    /**
     * 加载视频或图片预览
     *
     * @param url            资源url
     * @param itemView       子view
     * @param layerResModel  资源数据
     * @param onLoadImgLisr  加载图片监听
     * @param countDownLatch 闭锁
     * @param isKeepGesture  是否保留手势
     */
    public void previewMaterial(final String url, final FrameImageView itemView, final LayerResModel layerResModel,
                                final OnLoadImgListener onLoadImgLisr, final CountDownLatch countDownLatch, final boolean isKeepGesture) {
        // The video branch always takes the default frame and resets the gesture, whatever
        // isKeepGesture says. The image branch resets only when the gesture is not kept.
        if (MediaUtils.isVideo(url)) {
            getPreviewFromVideo(itemView, layerResModel, true, onLoadImgLisr, countDownLatch);
        } else {
            getPreviewFromImage(itemView, url, onLoadImgLisr, countDownLatch, !isKeepGesture);
        }
    }

    /**
     * Same as previewMaterial with no listener. Only the latch learns of completion.
     */
    public void previewMaterialSilently(final String url, final FrameImageView itemView,
                                        final LayerResModel layerResModel, final CountDownLatch countDownLatch, final boolean isKeepGesture) {
        if (MediaUtils.isVideo(url)) {
            getPreviewFromVideo(itemView, layerResModel, true, null, countDownLatch);
        } else {
            getPreviewFromImage(itemView, url, null, countDownLatch, !isKeepGesture);
        }
    }

    /**
     * 替换资源
     *
     * @param onLoadImgLisr       加载监听
     * @param matXPreviewPath     新资源路径
     * @param matX                抠图id
     * @param keepGesture         是否保留手势
     * @param onUpdateThumbnailsl 更新缩略图
     */
    public void replaceSelectedBitmapInternal(final OnLoadImgListener onLoadImgLisr, String matXPreviewPath,
                                              int matX, boolean keepGesture, OnUpdateThumbnailsListener onUpdateThumbnailsl) {
        // Must run off the UI thread, because it waits on loads that are posted to the UI thread.
        IFrameItemView iFrameItemView = getJigsawItemView(mCurSelection);
        if (iFrameItemView == null) {
            return;
        }
        // Selection and frame index are captured once, so selection changes on the UI thread
        // during the wait do not redirect the replacement.
        final int currSelect = mCurSelection;
        final int framePos = mCurFramePos;
        final IFrameItemView currItem = getJigsawItemView(currSelect);
        if (!(currItem instanceof FrameImageView)) {
            return;
        }
        FrameImageView itemView = (FrameImageView) currItem;
        JigsawModel jigsawModel = iFrameItemView.getData().getData();

        List<FrameModel> frameModels = mKeyFramesData.getFrameModelList();
        List<Integer> updateSet = new ArrayList<>(); // 需要更新缩略图的帧索引
        // The current frame always comes first. For example, if frame 2 is shown and frames 0 and
        // 4 use the same resId, the list is [2, 0, 4].
        updateSet.add(framePos);
        // 处理其他关键帧的相关素材
        for (int i = 0; i < frameModels.size(); i++) {
            if (i == framePos) continue;
            FrameModel frame = frameModels.get(i);
            List<JigsawModel> models = frame.getLayerPosModels();
            for (int j = 0; j < models.size(); j++) {
                JigsawModel model = models.get(j);
                // 包含同资源ID的关键帧
                if (model.resId != null && model.resId.equals(jigsawModel.resId)) {
                    updateSet.add(i);
                    // One match is enough to list a frame, so each frame appears at most once.
                    break;
                }
            }
        }

        List<Integer> viewIndexList = new ArrayList<>(); // 准备替换的view索引集合
        // 根据资源Id查重，需要更新的引用
        for (int i = 0; i < mItemViewList.size() && jigsawModel.resId != null; i++) {
            IFrameItemView view = mItemViewList.get(i);
            if (i == currSelect) {
                continue;
            }
            // 文字等非图片视频类型不参与替换
            JigsawModel model = view.getData().getData();
            if (model.modelType != ModelType.IMAGE) {
                continue;
            }
            if (TextUtils.equals(model.resId, jigsawModel.resId)) {
                viewIndexList.add(i);
            }
        }

        // UI 预览回调
        ThreadHelper.runOnUiThread(() -> notifyLoadStarted(onLoadImgLisr));
        // One count for the selected view and one for each other view that shares the resId. For
        // example, two shared views give a count of 3.
        CountDownLatch latch = new CountDownLatch(1 + viewIndexList.size());
        // 更新模型层
        HashMap<String, LayerResModel> modelMap = mKeyFramesData.getResModelMap();
        LayerResModel layerResModel = modelMap.get(jigsawModel.resId);
        // The new material starts unmuted at volume 1, not default, with a cut start of 0 and a
        // cut end at the default end.
        layerResModel.setSrcImgUrl(matXPreviewPath);
        layerResModel.setMattingId(matX);
        layerResModel.setDefaultMaterial(false);
        layerResModel.setMute(false);
        layerResModel.setVolume(1);
        layerResModel.setCutStartTime(0);
        layerResModel.setDefaultStartTime(layerResModel.getDefaultStartTime());
        layerResModel.setCutEndTime(layerResModel.getDefaultEndTime());
        // 素材填充以短边为基准
        float[] widthHeight = layerResModel.getLayerWH();
        // Uses the larger of the two ratios, so the material covers the layer by its short side.
        // For example, a 600x400 layer and a 1200x1200 media give ratios 0.5 and 0.333, so
        // initScale is 0.5.
        if (widthHeight[0] != 0 && widthHeight[1] != 0) {
            int[] wh = MediaUtils.getMediaDimensions(matXPreviewPath);
            float widthRatio = widthHeight[0] / wh[0];
            float heightRatio = widthHeight[1] / wh[1];
            float initScale = widthRatio > heightRatio ? widthRatio : heightRatio;
            layerResModel.setInitScale(initScale);
        }
        modelMap.put(jigsawModel.resId, layerResModel);
        // Status 0 becomes 1, 1 becomes 2, and 2 stays 2.
        if (layerResModel.getImgAddStatus() == 0) { // 更新素材添加状态
            layerResModel.setImgAddStatus(1);
        } else if (layerResModel.getImgAddStatus() == 1) {
            layerResModel.setImgAddStatus(2);
        }

        if (!keepGesture) {
            // 不保留手势时清除原图地址并重置手势
            layerResModel.setOriginUrl(null);
            // The gesture entity is reset in place, so every holder of this object sees the reset.
            GestureEntity gestureEntity = layerResModel.getGestureEntity();
            gestureEntity.resetEntity();
            layerResModel.setGestureEntity(gestureEntity);
        }
        mKeyFramesData.setChange(true);
        // 更新主体图片render资源对象
        ThreadHelper.runOnUiThread(() -> previewMaterial(matXPreviewPath, itemView, layerResModel, onLoadImgLisr, latch,
                keepGesture));
        for (int pos : viewIndexList) { // 同步子view引用
            // These views share the selected resId, so refResModel is the same map entry as
            // layerResModel.
            FrameImageView refView = (FrameImageView) mItemViewList.get(pos);
            JigsawModel refModel = refView.getData().getData();
            HashMap<String, LayerResModel> refResModelMap = mKeyFramesData.getResModelMap();
            LayerResModel refResModel = refResModelMap.get(refModel.resId);
            refResModel.setSrcImgUrl(matXPreviewPath);
            refResModel.setMattingId(matX);
            refResModel.setMute(false);
            refResModel.setVolume(1);
            refResModelMap.put(refModel.resId, refResModel);
            refResModel.setImgAddStatus(layerResModel.getImgAddStatus());
            if (!keepGesture) { // 重置手势状态
                refResModel.setOriginUrl(null);
                GestureEntity entity = refResModel.getGestureEntity();
                entity.resetEntity();
                layerResModel.setGestureEntity(entity);
            }
            mKeyFramesData.setChange(true);
            // Shared views load silently and count the same latch down.
            ThreadHelper.runOnUiThread(() -> previewMaterialSilently(matXPreviewPath, refView, refResModel, latch, keepGesture));
        }
        try {
            // Blocks until every queued load has counted down. An interrupt is printed and the
            // method continues.
            latch.await(); // 等待所有参与替换的UI更新完成
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 更新缩略图
        if (onUpdateThumbnailsl != null) {
            // Thumbnails are refreshed only after all the views have loaded.
            onUpdateThumbnailsl.updateThumbnails(updateSet);
        }
        ThreadHelper.runOnUiThread(() -> notifyLoadReady(onLoadImgLisr));
    }


    /**
     * 替换图片，在后台线程执行
     *
     * @param path                图片路径
     * @param matX                抠图id
     * @param keepGesture         是否保留手势
     * @param onLoadImgLisr       加载监听
     * @param onUpdateThumbnailsl 更新缩略图
     */
    public void replaceSelectedBitmap(final String path, final int matX, boolean keepGesture, final OnLoadImgListener
            onLoadImgLisr, final OnUpdateThumbnailsListener onUpdateThumbnailsl) {
        // Public entry point that moves the whole replacement onto a background thread.
        ThreadHelper.runInBackground(() -> replaceSelectedBitmapInternal(onLoadImgLisr, path, matX, keepGesture,
                onUpdateThumbnailsl));
    }

    public void updateModelView(int modelIndex, GestureEntity entity) {
        // An invalid index is ignored.
        IFrameItemView iFrameItemView = getJigsawItemView(modelIndex);
        if (iFrameItemView == null) {
            return;
        }
        final int modelType = iFrameItemView.getModelType();
        if (modelType == ModelType.IMAGE) { // 图片
            FrameImageView frameImageView = (FrameImageView) iFrameItemView;
            frameImageView.setGestureEntity(entity);
            String resId = frameImageView.getData().getData().resId;
            // Copies the entity to every other image view with the same resId. Views are told
            // apart by their data id, not by list position.
            if (!TextUtils.isEmpty(resId) && !mItemViewList.isEmpty()) {
                for (IFrameItemView viewItem : mItemViewList) {
                    if (viewItem.getModelType() == ModelType.IMAGE) {
                        if (viewItem.getData().getId() == frameImageView.getData().getId()) {
                            continue;
                        }
                        JigsawModel model = viewItem.getData().getData();

                        if (model == null) {
                            continue;
                        }

                        if (TextUtils.equals(model.resId, resId)) {
                            ((FrameImageView) viewItem).setGestureEntity(entity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the gesture to the current selection and to its shared views.
     */
    public void updateCurModelView(GestureEntity entity) {
        updateModelView(mCurSelection, entity);
    }

    /**
     * Returns null when nothing is selected, the item is not type 0, or the entry is missing.
     */
    public String getCurModelOriginUrl() {
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return null;
        }

        final int type = item.getModelType();
        String originUrl = null;
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            if (layerResModel != null) {
                originUrl = layerResModel.getOriginUrl();
            }
        }
        return originUrl;
    }

    /**
     * 获取当前选中的模板path
     *
     * @return 路径
     */
    public String getCurModelPath() {
        // A null result means the selected slot has no material. drawHighLight uses this to draw a
        // dashed outline.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return null;
        }

        final int type = item.getModelType();
        String videoPath = null;
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            LayerResModel layerResModel = mKeyFramesData.getResModelMap().get(jigsawModel.resId);
            if (layerResModel != null) {

                videoPath = layerResModel.getSrcImgUrl();
            }
        }
        return videoPath;
    }

    /**
     * 获取当前选中的资源数据
     *
     * @return 返回当前对象
     */
    public LayerResModel getCurLayerResModel() {
        // Unlike the other getters, this works for any item type, text included.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return null;
        }
        JigsawModel jigsawModel = item.getData().getData();
        return mKeyFramesData.getResModelMap().get(jigsawModel.resId);
    }

    /**
     * 获取当前选中的frame区域
     *
     * @return 返回区域
     */
    public Rect getCurRect() {
        // Returns only the bound of a type 0 item, otherwise null.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return null;
        }

        final int type = item.getModelType();
        Rect rect = null;
        if (type == 0) {
            rect = item.getData().getLocationBound();
        }
        return rect;
    }

    /**
     * 获取当前帧的图层模型列表
     *
     * @return 模型列表
     */
    public List<JigsawModel> getModelList() {
        // Returns the live list of the current frame, not a copy.
        return mModelList;
    }

    /**
     * Writes view state back into the resource map. The change flag is set only when a value
     * actually differs.
     */
    public void saveChangeData() {
        if (mKeyFramesData == null) {
            return;
        }
        //--------------------------
        for (int i = 0; i < mItemViewList.size(); i++) {
            IFrameItemView viewItem = mItemViewList.get(i);
            final int type = viewItem.getModelType();
            JigsawModel model = viewItem.getData().getData();
            if (type == 0) {
                FrameImageView frameImageView = (FrameImageView) viewItem;
                LayerResModel resModel = mKeyFramesData.getResModelMap().get(model.resId);
                GestureEntity entity = frameImageView.getGestureEntity();
                // 需要忽略链接项目的更新
                if (!model.isLinkModel && !resModel.getGestureEntity().equals(entity)) {
                    resModel.setGestureEntity(entity);
                    if (!mKeyFramesData.isChange()) {
                        mKeyFramesData.setChange(true);
                    }
                }
            } else if (type == 1) {
                FrameTextView textView = (FrameTextView) viewItem;
                if (viewItem.getData().getData().isLinkModel) { // 链接关系不更新文本内容
                    continue;
                }
                HashMap<String, LayerResModel> resModelMap = mKeyFramesData.getResModelMap();
                LayerResModel layerModel = resModelMap.get(model.resId);
                String curtxt = textView.getText().toString();
                String txt = layerModel.getTextStr();
                // A stored text of null is never overwritten. Otherwise the edited text replaces
                // it when the two differ.
                if (txt != null && !TextUtils.equals(txt, curtxt)) {
                    layerModel.setTextStr(curtxt);
                    resModelMap.put(model.resId, layerModel);
                    if (!mKeyFramesData.isChange()) {
                        mKeyFramesData.setChange(true);
                    }
                }
            }
        }
    }

    /**
     * 设置选中的素材静音
     *
     * @param boo 是否静音
     */
    public void setCurrentSelectMute(boolean boo) {
        // Does nothing when nothing is selected, the item is not type 0, or the state already
        // matches.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return;
        }

        final int type = item.getModelType();
        if (type == 0) {
            JigsawModel jigsawModel = item.getData().getData();
            HashMap<String, LayerResModel> resModelMap = mKeyFramesData.getResModelMap();
            LayerResModel layerResModel = resModelMap.get(jigsawModel.resId);
            if (layerResModel.isMute() == boo) {
                return;
            }
            layerResModel.setMute(boo);
            // Muting forces volume 0. Unmuting restores volume 1 only if the volume was 0, so an
            // earlier volume such as 0.6 is kept.
            if (!boo && layerResModel.getVolume() == 0) {
                layerResModel.setVolume(1);
            }
            if (boo) {
                layerResModel.setVolume(0);
            }
            resModelMap.put(jigsawModel.resId, layerResModel);
            mKeyFramesData.setChange(true);
        }
    }

    /**
     * 当前是否静音
     *
     * @return true 静音
     */
    public boolean isMute() {
        // Counts as muted either when flagged or when the volume is 0. With no selection this
        // returns true.
        boolean isMute = getSelectedMute();
        float v = getSelectedVolume();
        return isMute || v == 0;
    }


    /**
     * 绘制选中区域
     *
     * @param hintLayer 提示层
     * @param canvas    画布
     */
    @Override
    public void drawHighLight(HintLayer hintLayer, Canvas canvas) {
        // Draws nothing when nothing is selected or the item has no bound, as with freeze views.
        IFrameItemView item = getJigsawItemView(mCurSelection);
        if (item == null) {
            return;
        }
        final int type = item.getModelType();
        final Rect rect = item.getData().getLocationBound();
        if (rect == null) {
            return;
        }
        if (type == 0) {
            // The image highlight is always blue. It is dashed for an empty slot and solid once a
            // path exists.
            mHintLayer.setAreaColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.module.ttxs
                    .video.template.R.color.blue_2254F4));
            if (getCurModelPath() == null) {
                hintLayer.drawSelectAreaDashEffect(canvas, rect);
            } else {
                hintLayer.drawSelectArea(canvas, rect);
            }
        } else if (type == 1) {
            float rotation = item.getData().getData().mTextConfigEntity.getRotation();
            // Text gets the selection outline and a mask over its bound.
            hintLayer.drawSelectArea(canvas, rect);
            hintLayer.drawMask(canvas, rect);
        }
    }

    /**
     * 绘制选中区域
     */
    public void drawTextSelectArea(int color) {
        // Only sets the color. The highlight drawn after invalidate uses it.
        mHintLayer.setAreaColor(color);
        invalidate();
    }

    /**
     * 绘制提示区域
     *
     * @param hintLayer 提示层
     * @param canvas    画布
     */
    @Override
    public void drawTips(HintLayer hintLayer, Canvas canvas) {
        for (int i = 0; i < mItemViewList.size(); i++) {
            IFrameItemView item = mItemViewList.get(i);
            // Views not in control, whether frozen, freeze or linked, get no tip.
            if (!item.getData().isInControl()) { // 忽略引用对象
                continue;
            }
            final int type = item.getModelType();
            final Rect rect = item.getData().getLocationBound();
            if (rect == null) {
                return;
            }

            if (type == 0) {
                hintLayer.drawSelectAreaDashEffect(canvas, rect);
                hintLayer.drawHintMask(canvas, rect, item.getData().getData().rotation);
            } else if (type == 1 && !mIsFastMode) {
                float rotation = item.getData().getData().mTextConfigEntity.getRotation();
                hintLayer.drawHintMask(canvas, rect, rotation);
                hintLayer.drawSelectAreaDashEffect(canvas, rect, rotation);
            }
        }
    }

    /**
     * Affects gesture listeners only for views built after this call, since they are attached in
     * addJigsawViews2Layout.
     */
    public void setShowMode(@ShowMode int showMode) {
        if (showMode == ShowMode.SCREENSHOT) {
            mShowMode = ShowMode.SCREENSHOT;
            setCacheNotHint(true);
        } else {
            mShowMode = ShowMode.NORMAL;
            setCacheNotHint(false);
        }
    }

    public void setIsFastMode(boolean isFastMode) {
        this.mIsFastMode = isFastMode;
    }

    public boolean isFastMode() {
        return mIsFastMode;
    }


    public int getCurSelection() {
        return mCurSelection;
    }

    public int getCurFramePos() {
        return mCurFramePos;
    }

    public int getLastSelection() {
        return mLastSelection;
    }

    public void setLastSelection(int lastSelection) {
        mLastSelection = lastSelection;
    }

    /**
     * Returns the live list that the load listener also receives.
     */
    public List<IFrameItemView> getItemViewList() {
        return mItemViewList;
    }

    public interface OnUpdateThumbnailsListener {
        void updateThumbnails(List<Integer> showModeIndexList);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int type, int position, String path, boolean isDefaultMaterial);
    }

    public void setOnPopupSelectListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Package-visible so BackgroundLoadTarget can call it. It may be null.
     */
    LoadChangeListener mLoadChangeListener;

    /**
     * 背景图加载监听器
     */
    public interface LoadChangeListener {
        /**
         * 加载回调
         *
         * @param itemViewList   子view集合
         * @param selectionIndex 帧索引
         */
        void onLoadChange(List<IFrameItemView> itemViewList, int selectionIndex);
    }

    public void setLoadChangeListner(LoadChangeListener loadChangeListener) {
        mLoadChangeListener = loadChangeListener;
    }

    /**
     * Without a latch, receives start, ready and error. With a latch in place,
     * replaceSelectedBitmapInternal sends start and ready itself.
     */
    public interface OnLoadImgListener {
        void onStart();

        void onReady();

        void onError(Exception e);
    }


    /**
     * 设置去水印监听事件
     *
     * @param listener 去水印监听事件
     */
    public void setOnLogoClickListener(WaterMarkView.OnLogoClickListener listener) {
        // Needs init first, since mWaterMarkView is used directly.
        mWaterMarkView.setOnLogoClickListener(listener);
    }

    public void setOnTextTouchListener(OnFrameTextTouchListener onFrameTextTouchListener) {
        mOnFrameTextTouchListener = onFrameTextTouchListener;
    }

    /**
     * Sends each gesture step of a view to every other image view sharing its resId, through
     * updateGestureByLink. updateModelView copies a whole entity instead.
     */
    public class ItemGestureChangeListener implements FrameImageView.GestureChangeListener {

        @Override
        public void onGestureChange(FrameImageView imageView, GestureType gestureType) {
            if (gestureType == null || imageView == null) {
                return;
            }
            // A view with an empty resId links to nothing.
            String resId = imageView.getData().getData().resId;
            if (TextUtils.isEmpty(resId)) {
                return;
            }
            for (IFrameItemView viewItem : mItemViewList) {
                if (viewItem.getModelType() == ModelType.IMAGE) {
                    // Matching on data id skips the view that produced the gesture.
                    if (viewItem.getData().getId() == imageView.getData().getId()) {
                        continue;
                    }
                    JigsawModel model = viewItem.getData().getData();

                    if (model == null) {
                        continue;
                    }

                    if (TextUtils.equals(model.resId, resId)) {
                        ((FrameImageView) viewItem).updateGestureByLink(gestureType);
                    }
                }
            }
        }
    }

}
