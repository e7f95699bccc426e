/*
 * Non-interactive frame item that paints a bitmap scaled to cover its whole area, centred and
 * cropped. setSourceBmp stores the bitmap and its size and asks for a redraw. onDraw then rebuilds
 * the display matrix from the current view size on every frame, so a resize needs no extra call.
 * Through IFrameItemView it reports the freeze model type and keeps gestures and editing off;
 * their setters do nothing.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.util.MatrixUtils;

/**
 * 描述：定帧背景视图
 */
public class FrameFreezeView extends AppCompatImageView implements IFrameItemView {

    private Bitmap mSourceBmp;

    private ExJigsawEntity mData;

    private RectF mClipArea = new RectF();

    private Paint mPaint;

    private Matrix mShowMatrix = new Matrix();

    /**
     * Source width and height, filled only by setSourceBmp. Before that they are zero, which is
     * why drawing waits for a bitmap.
     */
    private int[] mMediaWH = new int[2];

    public FrameFreezeView(Context context) {
        this(context, null);
    }

    public FrameFreezeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
        setFocusable(false);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSourceBmp != null) {
            mClipArea.set(0, 0, getWidth(), getHeight());
            showCenter();
            canvas.drawBitmap(mSourceBmp, mShowMatrix, mPaint);
        }
    }

    private void showCenter() {

        Matrix matrix = new Matrix();
        // Taking the larger ratio makes the bitmap cover both axes. A 200×100 view and a 100×100
        // bitmap give ratios 2 and 1, so scale 2 yields 200×200: the width is filled and the
        // height overflows.
        float scaleX = mClipArea.width() / mMediaWH[0];
        float scaleY = mClipArea.height() / mMediaWH[1];
        float scale = scaleX > scaleY ? scaleX : scaleY; //保证图片充满

        matrix.postScale(scale, scale, mClipArea.centerX(), mClipArea.centerY());
        MatrixUtils.MatrixInfo info = MatrixUtils.getMatrixInfo(matrix);
        // Shifts the scaled bitmap so its centre lands on the clip centre, using the translation
        // read back from the pivoted scale.
        matrix.postTranslate(-(mMediaWH[0] * (info.scaleX) / 2 - (mClipArea.centerX() - info.translateX)),
                -(mMediaWH[1] * (info.scaleY) / 2 - (mClipArea.centerY() - info.translateY)));
        // The matrix is built locally and copied in, so mShowMatrix holds either the old or the
        // new transform, never a half-built one.
        mShowMatrix.reset();
        mShowMatrix.set(matrix);

    }

    /**
     * Requires a non-null bitmap, since its dimensions are read at once.
     */
    public void setSourceBmp(Bitmap sourceBmp) {
        mSourceBmp = sourceBmp;
        mMediaWH[0] = sourceBmp.getWidth();
        mMediaWH[1] = sourceBmp.getHeight();
        invalidate();
    }

    @Override
    public ExJigsawEntity getData() {
        return mData;
    }

    @Override
    public void setData(ExJigsawEntity entity) {
        mData = entity;
    }

    @Override
    public int getModelType() {
        return ModelType.FREEZE;
    }

    @Override
    public boolean isEnableGesture() {
        return false;
    }

    @Override
    public boolean isEditAble() {
        return false;
    }

    @Override
    public void setEnableGesture(boolean enableGesture) {

    }

    @Override
    public void setEditAble(boolean editAble) {

    }


}
