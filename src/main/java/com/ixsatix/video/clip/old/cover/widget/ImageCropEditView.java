/*
 * Shows an image behind a fixed crop frame whose aspect ratio comes from the target size, lets the
 * user drag the image under that frame, and writes the framed area of the original file to disk.
 * loadImage decodes a reduced bitmap and calls fitImageMatrix, which places the crop frame and
 * fits the image around it. Drags shift imageMatrix, and onDraw reads it. saveCropped reverses
 * that mapping to cut the matching region out of the full-size file. The bitmap is guarded by this
 * object's lock, so onDraw and recycleBitmap cannot overlap.
 */
package com.ixsatix.video.clip.old.cover.widget;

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
    private Bitmap bitmap;
    private Paint borderPaint = new Paint();
    private RectF cropRect = new RectF();
    /**
     * Used only for single-tap detection, which it forwards to onTap; onTouchEvent passes it every
     * event before handling the event itself.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return ImageCropEditView.this.onTap(e);
        }
    });
    private String imagePath;
    protected boolean canTouch = true;
    /**
     * Maps bitmap pixels to view coordinates: fitImageMatrix sets it, onTouchMove translates it,
     * and onDraw and saveCropped read it.
     */
    private Matrix imageMatrix = new Matrix();
    private PointF lastTouch = new PointF();
    private Paint maskPaint = new Paint();
    /**
     * The target size fixes the crop frame's aspect ratio and, when both values are positive, the
     * pixel size of the saved file.
     */
    private int targetHeight;
    private int targetWidth;
    protected int viewHeight;
    protected RectF viewRect;
    protected int viewWidth;

    public interface SaveCallback {
        void onSaved();

        void onSaveError(Exception exception);
    }

    public ImageCropEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The left and right bands span only from the crop top to the crop bottom, so the four bands
     * never overlap and the mask is equally dark everywhere.
     */
    private void drawMask(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), this.cropRect.top, this.maskPaint);
        canvas.drawRect(0.0f, this.cropRect.bottom, (float) getWidth(), (float) getHeight(), this.maskPaint);
        canvas.drawRect(0.0f, this.cropRect.top, this.cropRect.left, this.cropRect.bottom, this.maskPaint);
        canvas.drawRect(this.cropRect.right, this.cropRect.top, (float) getWidth(), this.cropRect.bottom, this.maskPaint);
    }

    /**
     * Example: a 1080x1920 view with target 1080x1350 gives scaleFactor min(1, 1.42) = 1, so the
     * crop is 1080x1350 with its top at 285. A 1000x750 bitmap gets bitmapScale max(1.08, 1.8) =
     * 1.8, making it 1800x1350 at offset (-360, 285). Using max means the image always covers the
     * crop on both axes.
     */
    private void fitImageMatrix() {
        float scaleFactor = Math.min(((float) getWidth()) / ((float) this.targetWidth), ((float) getHeight()) / ((float) this.targetHeight));
        this.cropRect.set(0.0f, 0.0f, ((float) this.targetWidth) * scaleFactor, ((float) this.targetHeight) * scaleFactor);
        this.cropRect.offset((((float) getWidth()) - this.cropRect.width()) / 2.0f, (((float) getHeight()) - this.cropRect.height()) / 2.0f);
        float bitmapScale = Math.max(this.cropRect.width() / ((float) this.bitmap.getWidth()), this.cropRect.height() / ((float) this.bitmap.getHeight()));
        float offsetX = this.cropRect.left + ((this.cropRect.width() - (((float) this.bitmap.getWidth()) * bitmapScale)) / 2.0f);
        float offsetY = this.cropRect.top + ((this.cropRect.height() - (((float) this.bitmap.getHeight()) * bitmapScale)) / 2.0f);
        this.imageMatrix.reset();
        this.imageMatrix.postScale(bitmapScale, bitmapScale);
        this.imageMatrix.postTranslate(offsetX, offsetY);
    }

    /**
     * Acts only when the width changes. It then replaces borderPaint with a new 10 px stroke
     * paint, which discards the border settings made by loadImage.
     */
    protected void setViewSize(int width, int height) {
        if (this.viewWidth != width) {
            this.viewWidth = width;
            this.viewHeight = height;
            this.viewRect = new RectF(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight);
            this.borderPaint = new Paint();
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(10.0f);
            this.borderPaint.setColor(-65536);
        }
    }

    public void loadImage(String imagePath, int width, int height) {
        if (getWidth() == 0) {
            // Not laid out yet; try again shortly.
            ThreadUtils.postDelayed(() -> loadImage(imagePath, width, height), 100L);
            return;
        }
        this.targetWidth = width;
        this.targetHeight = height;
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(-1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
        this.maskPaint.setColor(Color.parseColor("#aa000000"));
        this.imagePath = imagePath;
        // The bitmap is sampled down to roughly the view size, so saveCropped reads the original
        // file again for full-resolution pixels.
        this.bitmap = ImageUtils.decodeSampledFile(imagePath, getWidth(), getHeight());
        fitImageMatrix();
        postInvalidate();
    }

    /**
     * Holds the same lock as onDraw, so a bitmap is never recycled in the middle of drawing; after
     * this call, onDraw draws nothing.
     */
    public void recycleBitmap() {
        synchronized (this) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
    }

    /**
     * Runs on the calling thread and reports the result through the callback, which may be null.
     * Output is compressed at quality 90.
     */
    public void saveCropped(String outPath, Bitmap.CompressFormat format, SaveCallback callback) {
        InputStream inputStream = null;
        BitmapRegionDecoder decoder = null;
        try {
            inputStream = new FileInputStream(this.imagePath);
            int[] size = ImageUtils.getImageBounds(this.imagePath);
            // The bounds of the displayed image in view coordinates, which are the bitmap bounds
            // passed through imageMatrix.
            RectF circleRect = new RectF(0.0f, 0.0f, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
            this.imageMatrix.mapRect(circleRect);
            // Map the crop rectangle from view coordinates to pixels of the source image.
            float scale = ((float) size[0]) / circleRect.width();
            RectF realCrop = new RectF(this.cropRect);
            realCrop.offset(-circleRect.left, -circleRect.top);
            Matrix mtx = new Matrix();
            mtx.postScale(scale, scale);
            // Continuing the fitImageMatrix example with a 4000 px wide source: scale = 4000/1800
            // ≈ 2.22. A crop left of 0 relative to an image left of -360 becomes 360, which maps
            // to about 800 source pixels. One scale serves both axes because the display scale is
            // uniform.
            mtx.mapRect(realCrop);
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The mapped float bounds are truncated to whole pixels before decoding.
            Bitmap cropBitmap = decoder.decodeRegion(new Rect((int) realCrop.left, (int) realCrop.top, (int) realCrop.right, (int) realCrop.bottom), options);
            // If either target dimension is not positive, the crop is saved at its native decoded
            // size. Otherwise it is scaled to exactly the target size.
            if (this.targetWidth <= 0 || this.targetHeight <= 0) {
                ImageUtils.saveBitmapToFile(outPath, cropBitmap, format, 90);
            } else {
                Bitmap out = ImageUtils.scaleBitmap(cropBitmap, this.targetWidth, this.targetHeight);
                ImageUtils.saveBitmapToFile(outPath, out, format, 90);
                out.recycle();
            }
            cropBitmap.recycle();
            inputStream.close();
            if (callback != null) {
                callback.onSaved();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSaveError(e);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (callback != null) {
                callback.onSaveError(e2);
            }
        } finally {
            if (decoder != null) {
                decoder.recycle();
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
     * Also handles a second finger going down (case 5 in onTouchEvent), which resets the drag
     * baseline so the image does not jump.
     */
    public boolean onTouchDown(MotionEvent e) {
        this.lastTouch.set(e.getX(), e.getY());
        return true;
    }

    public boolean onTouchUp(MotionEvent e) {
        return false;
    }

    /**
     * Clamps each axis so image edges never move inside the crop frame. Example: with the image
     * left at -360 and the crop left at 0, a 500 px drag to the right gives 140 > 0, so offsetX
     * becomes 360 and the image's left edge stops on the crop's left edge.
     */
    public boolean onTouchMove(MotionEvent e) {
        float thisX = e.getX();
        float thisY = e.getY();
        float distX = thisX - this.lastTouch.x;
        float distY = thisY - this.lastTouch.y;
        if (distX == 0.0f && distY == 0.0f) {
            return true;
        }
        float offsetX = distX;
        float offsetY = distY;
        RectF imageRectCopy = new RectF();
        imageRectCopy.set(0.0f, 0.0f, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
        this.imageMatrix.mapRect(imageRectCopy);
        if (offsetX > 0.0f && imageRectCopy.left + offsetX > this.cropRect.left) {
            offsetX = this.cropRect.left - imageRectCopy.left;
        } else if (offsetX < 0.0f && imageRectCopy.right + offsetX < this.cropRect.right) {
            offsetX = this.cropRect.right - imageRectCopy.right;
        }
        if (offsetY > 0.0f && imageRectCopy.top + offsetY > this.cropRect.top) {
            offsetY = this.cropRect.top - imageRectCopy.top;
        } else if (offsetY < 0.0f && imageRectCopy.bottom + offsetY < this.cropRect.bottom) {
            offsetY = this.cropRect.bottom - imageRectCopy.bottom;
        }
        this.imageMatrix.postTranslate(offsetX, offsetY);
        // The baseline follows the finger even when the move was clamped, so the next delta is
        // measured from where the finger is now.
        this.lastTouch.set(thisX, thisY);
        postInvalidate();
        return true;
    }

    /**
     * A public hook that the gesture detector calls on a single tap; the base version consumes
     * nothing.
     */
    public boolean onTap(MotionEvent e) {
        return false;
    }

    /**
     * Return the size last recorded by setViewSize, not the live view size.
     */
    public int getmHeight() {
        return this.viewHeight;
    }

    public int getmWidth() {
        return this.viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                // The bitmap is drawn through imageMatrix, then the crop border, then the dimming
                // mask over everything outside the crop.
                canvas.drawBitmap(this.bitmap, this.imageMatrix, this.borderPaint);
                canvas.drawRect(this.cropRect, this.borderPaint);
                drawMask(canvas);
            }
            return;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setViewSize(getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!this.canTouch) {
            return false;
        }
        this.gestureDetector.onTouchEvent(e);
        int action = e.getAction();
        // Masks out the pointer index: 0 and 5 are down and pointer down, 1 and 6 are up and
        // pointer up, and 2 is move. Other actions are consumed without effect.
        switch (action & 255) {
            case 0:
            case 5:
                return onTouchDown(e);
            case 1:
                return onTouchUp(e);
            case 2:
                return onTouchMove(e);
            case 6:
                return onTouchUp(e);
            default:
                return true;
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }
}
