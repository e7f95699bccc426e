/*
 * Shows an image scaled into a centred crop frame, lets the user drag the image within that frame,
 * and writes the framed region of the source file to disk. loadImage waits until the view has a
 * width and then decodes a display bitmap. It sizes cropRect to the largest rectangle of the
 * target aspect ratio that fits inside the view, and builds imageMatrix so that the bitmap covers
 * that frame. Drags translate imageMatrix but are clamped so the bitmap keeps covering cropRect.
 * onDraw paints the bitmap, the frame outline and a dark mask outside the frame. saveCrop maps
 * cropRect back through imageMatrix into source pixels and decodes only that region.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageCropEditView extends View {

    /**
     * When false, onTouchEvent returns false at once, so neither taps nor drags reach this view.
     */
    protected boolean canTouch = true;

    protected int viewWidth;
    protected int viewHeight;

    private String imagePath;
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;

    private Paint borderPaint = new Paint();
    private Paint maskPaint = new Paint();

    protected RectF viewRect;
    private RectF cropRect = new RectF(); // 裁剪区域

    private Matrix imageMatrix = new Matrix();

    private PointF lastTouchPoint = new PointF();

    /**
     * Used only to detect single taps, which are passed to onSingleTap; drags are handled directly
     * in onTouchEvent.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return onSingleTap(e);
        }
    });

    /**
     * Reports the outcome of saveCrop, which invokes it on the same thread that called saveCrop.
     */
    public interface CropCallback {
        void onCropSuccess();

        void onCropError(Exception e);

    }

    public ImageCropEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Darkens four bands around cropRect: full-width strips above and below, then left and right
     * strips spanning only the frame's height, so no area is painted twice.
     */
    private void drawMask(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
    }

    private void updateImageMatrix() {

        if (bitmap == null) {
            return;
        }

        // 原始缩放
        final float s = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);// center inside
        cropRect.set(0, 0, imageWidth * s, imageHeight * s); // 定义裁剪区域的坐标

        // 设置裁剪区域在view中间
        final float centerOffsetX = (getWidth() - cropRect.width()) / 2;
        final float centerOffsetY = (getHeight() - cropRect.height()) / 2;
        cropRect.offset(centerOffsetX, centerOffsetY);

        // 缩放以填充裁剪区域
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        // 图片居中
        float dx = cropRect.left + (cropRect.width() - bitmap.getWidth() * scale) / 2;
        float dy = cropRect.top + (cropRect.height() - bitmap.getHeight() * scale) / 2;

        // The scale takes the larger ratio so the bitmap covers the frame on both axes and
        // overflows on one of them; dx and dy split that overflow evenly. Example: a 2000x1000
        // bitmap in a 1080x1080 frame scales by 1.08 to 2160x1080 and starts 540 px left of the
        // frame. reset discards earlier drag translations, so each call restarts from the centred
        // position.
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Entry point for the delayed retry; because it re-runs loadImage's width check, retries
     * repeat every 100 ms until the view has a width.
     */
    private void loadImageDeferred(String path, int width, int height) {
        loadImage(path, width, height);
    }

    /**
     * Holds the same lock as onDraw, so the bitmap is not recycled in the middle of a draw; onDraw
     * then skips the recycled bitmap.
     */
    public void recycleBitmap() {
        synchronized (this) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Only a change in width counts, so a change in height alone keeps the old viewHeight and
     * viewRect. This method also replaces borderPaint with a red 10 px stroke, which loadImage,
     * running only once a width exists, then restyles.
     */
    protected void setViewSize(int w, int h) {

        if (viewWidth == w) { // 尺寸未变化
            return;
        }

        viewWidth = w;
        viewHeight = h;
        viewRect = new RectF(0, 0, viewWidth, viewHeight);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        borderPaint.setColor(Color.RED);
    }

    public void loadImage(String path, int imageWidth, int imageHeight) {
        // getWidth is 0 before the first layout pass, and the frame size depends on it.
        if (getWidth() == 0) {
            // 尚未完成布局，稍后重试
            ThreadUtils.runDelayed(() -> loadImageDeferred(path, imageWidth, imageHeight), 100L);
            return;
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        borderPaint.setAntiAlias(true); // 抗锯齿
        borderPaint.setColor(Color.WHITE); // 画笔颜色
        borderPaint.setStyle(Paint.Style.STROKE); // 画笔模式---空心
        borderPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.0F)); // 宽度
        // Semi-transparent black, painted over everything outside the frame.
        maskPaint.setColor(Color.parseColor("#aa000000"));

        this.imagePath = path;

        // saveCrop does not read this bitmap's pixels; it decodes the source file again, so the
        // displayed bitmap's size only affects the mapping ratio.
        bitmap = ImageUtils.decodeSampledFile(path, getWidth(), getHeight());

        updateImageMatrix();

        postInvalidate();
    }

    public void saveCrop(String savePath, Bitmap.CompressFormat compressFormat, CropCallback callback) {
        InputStream inputStream = null;
        BitmapRegionDecoder bitmapRegionDecoder = null;
        try {
            inputStream = new FileInputStream(imagePath);
            int[] originWidthHeight = ImageUtils.getImageBounds(imagePath); // 源图宽高

            RectF realDisplayRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(realDisplayRect); // 图片实际区域坐标
            // Scaling is uniform, so the width ratio serves for both axes. Example: a 4000 px wide
            // source displayed 2160 px wide gives a ratio of about 1.85.
            float ratio = originWidthHeight[0] / realDisplayRect.width(); // 原始宽高与显示的宽高之比

            // Offsetting by the image's displayed top-left makes the frame relative to the image,
            // and scaling by ratio then converts it to source pixels. Example: a frame at left 0
            // over an image at left -540 is 540 display px in, about 1000 source px at a ratio of
            // 1.85.
            RectF cropImageRect = new RectF(cropRect);
            cropImageRect.offset(-realDisplayRect.left, -realDisplayRect.top); // 裁剪框相对于图像的位置

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            matrix.mapRect(cropImageRect);

            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // ARGB_8888为默认

            // The int casts truncate the region's edges to whole pixels.
            Bitmap cropbitmap = bitmapRegionDecoder.decodeRegion(new Rect((int) cropImageRect.left, (int) cropImageRect.top,
                    (int) cropImageRect.right, (int) cropImageRect.bottom), options);

            // With a positive target size, the region goes through scaleBitmap at that size before
            // saving at quality 90; otherwise it is saved at its decoded size.
            if (imageWidth > 0 && imageHeight > 0) {
                Bitmap resizebitmap = ImageUtils.scaleBitmap(cropbitmap, imageWidth, imageHeight);
                ImageUtils.saveBitmapToFile(savePath, resizebitmap, compressFormat, 90);
                resizebitmap.recycle();
            } else {
                ImageUtils.saveBitmapToFile(savePath, cropbitmap, compressFormat, 90);
            }

            cropbitmap.recycle();
            inputStream.close();

            if (callback != null) {
                callback.onCropSuccess();
            }
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException and IOException reach the callback; runtime exceptions
            // propagate after the finally block has released the decoder and the stream.
            e.printStackTrace();
            if (callback != null) {
                callback.onCropError(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCropError(e);
            }
        } finally {
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Records the start point for the next move delta; a second finger going down also lands here
     * and resets the reference to the event's primary pointer coordinates.
     */
    public boolean onActionDown(MotionEvent event) {
        lastTouchPoint.set(event.getX(), event.getY());
        return true;
    }

    public boolean onActionUp(MotionEvent event) {
        return false;
    }

    public boolean onActionMove(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        float dx = x - lastTouchPoint.x;
        float dy = y - lastTouchPoint.y;

        if (dx != 0 || dy != 0) {

            if (bitmap == null) {
                return true;
            }

            // 图片当前显示区域
            RectF realDisplayRect = new RectF();
            realDisplayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(realDisplayRect);

            // A rightward move may not bring the image's left edge past the frame's left edge, so
            // dx shrinks to the remaining gap. Example: with the image's left edge at -30 and the
            // frame's at 0, a dx of 50 becomes 30.
            if (dx > 0 && (realDisplayRect.left + dx) > cropRect.left) {
                // 已经到左边界了,不能再右移了
                dx = cropRect.left - realDisplayRect.left;
            } else if (dx < 0 && (realDisplayRect.right + dx) < cropRect.right) {
                // 已经到右边界了,不能再左移了
                dx = cropRect.right - realDisplayRect.right;
            }

            if (dy > 0 && (realDisplayRect.top + dy) > cropRect.top) {
                // 已经到上边界了,不能再下移了
                dy = cropRect.top - realDisplayRect.top;
            } else if (dy < 0 && (realDisplayRect.bottom + dy) < cropRect.bottom) {
                // 已经到下边界了,不能再上移了
                dy = cropRect.bottom - realDisplayRect.bottom;
            }

            imageMatrix.postTranslate(dx, dy);
            // Stores the raw finger position even when dx or dy was clamped, so a reversal of
            // direction moves the image immediately rather than first working off the overshoot.
            lastTouchPoint.set(x, y);
            postInvalidate();
        }

        return true;
    }

    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    /**
     * Returns the size recorded by setViewSize, which only updates when the width changes.
     */
    public int getmHeight() {
        return viewHeight;
    }

    public int getmWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            if (null != bitmap && !bitmap.isRecycled()) {
                // borderPaint also serves as the bitmap paint, so its anti-alias setting applies
                // to the image; the mask is drawn last, over the bitmap's overflow outside the
                // frame.
                canvas.drawBitmap(bitmap, imageMatrix, borderPaint);
                canvas.drawRect(cropRect, borderPaint);
                drawMask(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass reaches this call, but setViewSize ignores passes that keep the same
        // width.
        setViewSize(getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!canTouch)
            return false;

        gestureDetector.onTouchEvent(event); // 识别点击事件
        int action = event.getAction();

        // action & getActionMasked() equals the masked action, because masking only clears the
        // pointer-index bits; both down actions share one handler, and so do both up actions.
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return onActionDown(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                return onActionUp(event);

            case MotionEvent.ACTION_MOVE:
                return onActionMove(event);
        }

        // Other actions, such as cancel, are consumed without any effect.
        return true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }
}
