/*
 * Editable image item of a template. The source bitmap, rotated and mirrored when it is set, is
 * drawn through a display matrix into an offscreen layer. There a matte keeps only the pixels it
 * covers, a shared mask cuts pixels away, and a video badge can be added. After each layout change
 * a GestureController is built from rectangles that fit the media into the view. Touches go to the
 * controller, which calls rotate, scale and move back; these add to mAdjustMatrix, copy it into
 * mShowMatrix and notify a listener. updateGestureByLink makes the same changes without notifying.
 * Rotation and mirror settings must come before setSourceBmp, and setSourceBmp before layout.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.gesture.GestureInitEntity;
import com.ixsatix.videokit.template.gesture.GestureType;
import com.ixsatix.videokit.util.MatrixUtils;
import com.ixsatix.videokit.util.RectAdaptiveUtil;

/**
 * 描述：素材展示与编辑视图
 */
public class FrameImageView extends AppCompatImageView implements GestureController.OnControllerListener, IFrameItemView {

    /**
     * Half a turn in degrees, added to the rotation when the source is mirrored.
     */
    private static final int PI = 180;

    private Bitmap mSourceBmp;

    private Bitmap mMaskBmp;

    private ExJigsawEntity mData;

    /**
     * Applied only inside setSourceBmp, so it must be set before the bitmap.
     */
    private float mRotation;

    private Rect mSrcRect = new Rect();

    private Rect mDstRect = new Rect();

    /**
     * Scale applied after the rotation in setSourceBmp; the X factor also scales the left offset
     * in initGestureController.
     */
    private float mRotationScaleX = 1;

    private float mRotationScaleY = 1;

    /**
     * Mask pixels per layout pixel, set by setMaskBmp.
     */
    private float mMaskRatio = 1;

    /**
     * Mirror factors; only the value -1 triggers a flip in setSourceBmp.
     */
    private float mScaleX = 1;

    private float mScaleY = 1;

    private boolean mEditAble = true;

    private boolean mEnableGesture = true;

    /**
     * Fallback returned while no controller exists; setGestureEntity also copies restored state
     * into it.
     */
    private GestureEntity mGestureEntity = new GestureEntity();

    private GestureController mGestureController;

    /**
     * Base cover transform followed by every applied gesture; updateShowMatrix copies it into
     * mShowMatrix.
     */
    private Matrix mAdjustMatrix = new Matrix();

    private RectF mTextureRect = new RectF();

    private RectF mClipArea = new RectF();

    /**
     * Turned off while restoring state so the replayed gestures do not reach the listener.
     */
    private boolean mEnableNotifyGestureChange = true;

    private Paint mPaint = new Paint();

    private Paint mSourcePaint = new Paint();
    /**
     * DST_IN keeps the layer only where the matte is opaque, and DST_OUT erases it where the mask
     * is opaque.
     */
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode mXfermodeOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private GestureChangeListener mChangeListener;

    private GestureController.OnSingleClickListener mOnSingleClickListener;

    private Bitmap mMatteBmp;


    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requires a RelativeLayout parent, otherwise the cast throws. The margins place this view
        // inside the parent-sized mask.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int mLeftMargin = params.leftMargin;
        int mTopMargin = params.topMargin;
        if (mSourceBmp != null) {
            drawItem(canvas, Canvas.ALL_SAVE_FLAG, mLeftMargin, mTopMargin);
        }
    }

    private void drawItem(Canvas canvas, int sacleState, int ml, int mt) {
        // The offscreen layer limits both xfermodes to this view's own pixels instead of whatever
        // is behind it; restore composites the layer.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, sacleState);
        canvas.drawBitmap(mSourceBmp, mShowMatrix, mSourcePaint);
        if (mMatteBmp != null) {  //绘制抠图
            mPaint.setXfermode(mXfermode);
            int w = mMatteBmp.getWidth();
            int h = mMatteBmp.getHeight();
            // A matte larger than a third of the view in either axis is replaced by a view/3
            // source region. Example: view 300×300 and matte 120×80 give 360 > 300, so the
            // top-left 100×100 of the matte is stretched over the view.
            if (w * 3 > getWidth() || h * 3 > getHeight()) {
                w = getWidth() / 3;
                h = getHeight() / 3;
            }
            mSrcRect.set(0, 0, w, h);
            mDstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mMatteBmp, mSrcRect, mDstRect, mPaint);
        }
        if (mMaskBmp != null) {

            mPaint.setXfermode(mXfermodeOut);
            // The view's area in parent coordinates, scaled into mask pixels. Example: margins
            // (50, 20), view 100×80 and ratio 0.5 give the source rect (25, 10, 75, 50).
            mSrcRect.set((int) (ml * mMaskRatio), (int) (mt * mMaskRatio), (int) ((ml + getWidth()) * mMaskRatio), (int) ((mt + getHeight()) * mMaskRatio));
            mDstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mMaskBmp, mSrcRect, mDstRect, mPaint);
        }
        // Cleared so the paint carries no xfermode into the next frame. The badge is drawn after
        // the mask, so it is never cut; it uses the fields set by setIsVideo, not the margin
        // parameters.
        mPaint.setXfermode(null);
        if (mIsVideo && mVideoBmp != null) {

            canvas.drawBitmap(mVideoBmp, mLeftMargin, mTopMargin, null);

        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real bounds change rebuilds the controller, because rebuilding resets
        // mAdjustMatrix and discards applied gestures.
        if (changed) {
            mClipArea.set(0, 0, right - left, bottom - top);
            initGestureController();

        }
    }

    /**
     * The cover scale is the larger of the clip-to-media ratios. Example: clip 300×200 and media
     * 600×600 give 0.5 and 0.333, so scale 0.5 makes the media 300×300, filling the width and
     * overflowing 100 px in height. dx and dy then centre it. When mMediaWH is still zero the
     * scale becomes infinite, so a source bitmap is needed first.
     */
    private void initGestureController() {
        mAdjustMatrix.reset();
        mTextureRect.set(mClipArea);
        float clipWidth = mClipArea.width();
        float clipHeight = mClipArea.height();
        RectF from = new RectF(0, 0, clipWidth, clipHeight);
        RectF clipCenterRect = RectAdaptiveUtil.getAdaptiveCenterRectF(from, mTextureRect);
        final RectF resetRect = new RectF(clipCenterRect);
        RectF viewDstRectF = RectAdaptiveUtil.getIncludeRectF(new float[]{mMediaWH[0], mMediaWH[1]}, clipCenterRect);
        final RectF maxCoverRectF = new RectF(viewDstRectF);

        float minCoverScale = Math.max(clipCenterRect.width() / mMediaWH[0], clipCenterRect.height() / mMediaWH[1]);
        mAdjustMatrix.postScale(minCoverScale, minCoverScale, mTextureRect.centerX(), mTextureRect.centerY());
        MatrixUtils.MatrixInfo info = MatrixUtils.getMatrixInfo(mAdjustMatrix);
        float dx = -(mMediaWH[0] * (info.realScale) / 2 - (clipCenterRect.centerX() - info.translateX));
        float dy = -(mMediaWH[1] * (info.realScale) / 2 - (clipCenterRect.centerY() - info.translateY));

        if (getParent() != null) {
            // When the clip area is wider than the parent, the view extends past it. The extra
            // shift by the view's left, scaled by mRotationScaleX, lines the image up with the
            // parent's origin.
            int starW = ((View) getParent()).getWidth();
            if (mClipArea.width() > starW) {//可探出区域边界
                //>>>start 减去x轴偏移量
                float offsetId = -getLeft() * mRotationScaleX;
                //<<<end 减去x轴偏移量
                dx += offsetId;
            }
        }
        mAdjustMatrix.postTranslate(dx, dy);
        updateShowMatrix(mAdjustMatrix);
        Matrix matrix = new Matrix();
        // Moves clipCenterRect's top-left corner to the origin; the same shift is applied to
        // viewDstRectF, so the controller works in clip-local coordinates while resetRect and
        // maxCoverRectF stay in view coordinates.
        float initDistanceX = clipCenterRect.left != 0 ? -clipCenterRect.left : 0;
        float initDistanceY = clipCenterRect.top != 0 ? -clipCenterRect.top : 0;
        matrix.postTranslate(initDistanceX, initDistanceY);
        matrix.mapRect(clipCenterRect);
        matrix.mapRect(viewDstRectF);
        // A new controller replaces the old one on every call, which is why the stored click
        // listener has to be attached again.
        mGestureController = new GestureController(new GestureInitEntity(resetRect, maxCoverRectF, clipCenterRect, viewDstRectF), this);
        mGestureController.setSingleClickListener(mOnSingleClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent receive touches while editing is off.
        if (!mEditAble) {

            return false;
        }
        if (mGestureController != null) {
            // Set on every event, so toggling the gesture flag takes effect mid-session; super
            // still runs so the ImageView's own click handling works, and the event is consumed.
            mGestureController.setEnableMove(mEnableGesture);
            mGestureController.handleTouchEvent(event);
            super.onTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    public GestureEntity getGestureEntity() {

        if (mGestureController != null) {
            return mGestureController.getGestureEntity();
        } else {
            return mGestureEntity;
        }
    }

    /**
     * Rebuilds the controller from the current size, then replays the entity with notifications
     * off so restoring state does not echo to linked views.
     */
    public void setGestureEntity(GestureEntity entity) {
        mClipArea.set(0, 0, getWidth(), getHeight());
        initGestureController();
        setEnableNotifyGestureChange(false);
        mGestureController.update(entity);
        mGestureEntity.update(entity);
        setEnableNotifyGestureChange(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Bitmap getSourceBmp() {
        return mSourceBmp;
    }

    /**
     * Starts again from the base cover transform, then applies the controller's current matrix
     * after it, because postConcat puts that matrix on the outside.
     */
    public void resetGesture() {

        mShowMatrix.reset();
        mClipArea.set(0, 0, getWidth(), getHeight());
        initGestureController();
        mGestureEntity.resetEntity();
        Matrix currentMatrix = new Matrix(mAdjustMatrix);
        currentMatrix.postConcat(mGestureController.getCurrentMatrix());
        updateShowMatrix(currentMatrix);
    }

    /**
     * Kept in a field so that controllers built later get the same listener.
     */
    public void setSingleClickListener(GestureController.OnSingleClickListener singleClickListener) {
        this.mOnSingleClickListener = singleClickListener;
        if (mGestureController != null) {
            mGestureController.setSingleClickListener(mOnSingleClickListener);
        }
    }

    /**
     * The badge sits 5 dp from the left and 16 dp above the bottom, using the height at call time,
     * so a later resize does not move it.
     */
    public void setIsVideo(boolean isVideo, Bitmap videoBmp) {

        mIsVideo = isVideo;
        mVideoBmp = videoBmp;
        mLeftMargin = DensityUtils.dp2px(getContext(), 5);
        mTopMargin = getHeight() - DensityUtils.dp2px(getContext(), 16);
        invalidate();
    }

    public void setMaskBmp(Bitmap maskBmp, int width) {
        // The view owns the mask: the previous one is recycled, so a caller must not pass the
        // current mask again or use an old mask after replacing it.
        if (mMaskBmp != null && !mMaskBmp.isRecycled()) mMaskBmp.recycle();
        // 已回收的遮罩不能再绘制
        mMaskBmp = null;

        if (maskBmp == null) {
            return;
        }
        mMaskBmp = maskBmp;
        // Example: a mask 540 px wide with width 1080 gives a ratio of 0.5.
        mMaskRatio = (0f + mMaskBmp.getWidth()) / width;
        invalidate();
    }

    private boolean mIsVideo;

    private Bitmap mVideoBmp;

    private int mLeftMargin;


    private int mTopMargin;


    public void setSourceBmp(Bitmap sourceBmp) {


        // With rotation set, the rotation scale is applied after it. Mirroring adds 180° here and
        // then flips in a second pass, so rotation 90 with mScaleX -1 rotates by 270 and then
        // flips horizontally. With rotation 0, a mirrored source is only flipped.
        if (mRotation != 0) {
            Matrix matrix = new Matrix();
            float r = mRotation;
            if (mScaleX == -1 || mScaleY == -1) {
                r += PI;
            }
            matrix.postRotate(r);
            matrix.postScale(mRotationScaleX, mRotationScaleY);
            mSourceBmp = Bitmap.createBitmap(sourceBmp, 0, 0, sourceBmp.getWidth(), sourceBmp.getHeight(), matrix, true);
        } else {
            mSourceBmp = sourceBmp;
        }
        if (mScaleX == -1 || mScaleY == -1) {
            Matrix matrix = new Matrix();
            matrix.postScale(mScaleX, mScaleY);
            mSourceBmp = Bitmap.createBitmap(mSourceBmp, 0, 0, mSourceBmp.getWidth(), mSourceBmp.getHeight(), matrix, true);
        }
        //缓存一份 默认比例
        mMediaWH[0] = mSourceBmp.getWidth();
        mMediaWH[1] = mSourceBmp.getHeight();

        invalidate();
    }

    private Matrix mShowMatrix = new Matrix();

    /**
     * Public so callers can read the transformed source size.
     */
    public int[] mMediaWH = new int[2];

    public void setRotateScaleX(float rotateScaleX) {
        mRotationScaleX = rotateScaleX;
    }

    public void setRotateScaleY(float rotateScaleY) {
        mRotationScaleY = rotateScaleY;
    }

    public void setSourceRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * set copies values, so later changes to mAdjustMatrix show only after another call, which
     * each only* method makes.
     */
    public void updateShowMatrix(Matrix matrix) {
        if (mShowMatrix != null) {
            mShowMatrix.set(matrix);
            invalidate();
        }
    }

    public void updateGestureChange(GestureType type) {
        if (mChangeListener != null && mEnableNotifyGestureChange) {
            mChangeListener.onGestureChange(this, type);
        }
    }


    /**
     * Cast to an int Paint alpha, so callers pass values on the 0–255 scale.
     */
    public void setPaintAlpha(float alpha) {
        mSourcePaint.setAlpha((int) alpha);
    }

    /**
     * A null argument is ignored, so this cannot remove a matte that is already set.
     */
    public void setMatteBmp(Bitmap matteBmp) {

        if (matteBmp != null) {
            mMatteBmp = matteBmp;
            invalidate();
        }
    }

    public void setGestureChangeListener(GestureChangeListener listener) {

        mChangeListener = listener;
    }

    public void setMirrorScaleX(float scaleX) {

        mScaleX = scaleX;
    }

    public void setMirrorScaleY(float scaleY) {

        mScaleY = scaleY;
    }

    /**
     * Controller callbacks: each applies its change and then notifies with type 0, 1 or 2, the
     * same codes updateGestureByLink accepts.
     */
    @Override
    public void rotate(float r) {
        onlyRotate(r);
        updateGestureChange(new GestureType(0, r));
    }

    @Override
    public void scale(float s, float movePercentW, float movePercentH) {
        onlyScale(s, movePercentW, movePercentH);
        updateGestureChange(new GestureType(1, s));
    }


    @Override
    public void move(float x, float y) {
        onlyMove(x, y);
        updateGestureChange(new GestureType(2, x, y));
    }

    private void onlyScale(float s, float movePercentW, float movePercentH) {

        // The pivot is a fraction of the texture rect. Example: a 300×200 rect with fractions 0.25
        // and 0.5 scales about (75, 100).
        mAdjustMatrix.postScale(s, s, mTextureRect.width() * movePercentW, mTextureRect.height() * movePercentH);
        updateShowMatrix(mAdjustMatrix);
    }

    private void onlyMove(float x, float y) {
        mAdjustMatrix.postTranslate(x, y);
        updateShowMatrix(mAdjustMatrix);
    }

    private void onlyRotate(float r) {
        // Rotation is always about the texture centre, which does not follow earlier moves.
        mAdjustMatrix.postRotate(r, mTextureRect.centerX(), mTextureRect.centerY());
        updateShowMatrix(mAdjustMatrix);
    }

    @Override
    public void setData(ExJigsawEntity entity) {
        mData = entity;
    }

    @Override
    public ExJigsawEntity getData() {
        return mData;
    }

    @Override
    public boolean isEditAble() {
        return mEditAble;
    }

    @Override
    public boolean isEnableGesture() {
        return mEnableGesture;
    }

    @Override
    public void setEnableGesture(boolean enableGesture) {
        mEnableGesture = enableGesture;
    }

    @Override
    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
    }

    public void setEnableNotifyGestureChange(boolean enableNotifyGestureChange) {
        mEnableNotifyGestureChange = enableNotifyGestureChange;
    }

    @Override
    public int getModelType() {
        return ModelType.IMAGE;
    }

    /**
     * Applies a gesture received from a linked view without notifying, so linked views do not
     * bounce changes back and forth; a linked scale always pivots at the centre.
     */
    public void updateGestureByLink(GestureType gestureType) {

        // 0: 旋转, 1: 缩放, 2: 移动
        switch (gestureType.getType()) {
            case 2:
                onlyMove(gestureType.getValue(), gestureType.getTransY());
                break;
            case 1:
                onlyScale(gestureType.getValue(), 0.5f, 0.5f);
                break;
            case 0:
                onlyRotate(gestureType.getValue());
                break;
            default:
                break;

        }

    }

    /**
     * Receives every gesture made on this view, along with the view itself, while notifications
     * are on.
     */
    public interface GestureChangeListener {

        void onGestureChange(FrameImageView fromView, GestureType gestureType);

    }

}
