/*
 * Shows a bitmap, given directly or loaded from a content Uri into a CropImageModel, through an
 * imageMatrix, and lets the user drag and pinch it so that it keeps covering the focus frame's
 * crop rectangle. The constructors and setCropRect build a base placement in updateMatrix. Touch
 * moves then post-concatenate translations and scales onto that matrix. Each draw calls
 * refreshDisplay, which maps the bitmap's corners and centre into view space; containment and
 * frame checks read those mapped values. When a finger lifts, adjustToFrame runs after a short
 * delay and shifts or enlarges the image until it covers the frame again.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.painter.core.geometry.RectGeometry;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ImageCropController implements CropLayer {

    private EditCropImageView view;
    private final int dragMode = 1;
    private final int zoomMode = 2;
    private int touchMode;
    /**
     * User zoom factor on top of the fitted scale that CropImageModel holds; setCropRect resets it
     * to 1, and zoom and scaleAt keep it in step with the matrix.
     */
    private float scale = 1f;
    private Paint paint;
    public float textSize = 72;
    private boolean touchEnabled = true;
    /**
     * Ten floats: four corners (top-left, top-right, bottom-right, bottom-left), then the centre
     * at indices 8 and 9, in view coordinates after the last mapping.
     */
    private float[] mappedPoints = new float[10];
    private float[] originalPoints;
    private Matrix imageMatrix;
    private RectF imageBounds;
    public RectF displayRect;
    public Bitmap bitmap;
    private int sampleSize;
    private Matrix tempMatrix = new Matrix();
    private boolean showRotation = false;
    private Uri uri;
    public CropImageModel bitmapInfo;
    /**
     * Last known positions of pointer 0 and pointer 1; each move event compares against them and
     * then overwrites them.
     */
    float[] lastTouch = new float[2];
    float[] secondTouch = new float[2];
    private float centerX;
    private float centerY;
    private float initCenterX;
    private float initCenterY;
    private RectF cropRect;
    private float rotation;

    public ImageCropController(EditCropImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        textSize = view.getResources().getDimension(R.dimen.x36);
        bitmapInfo = new CropImageModel(bitmap);
        // Same ten-value layout as mappedPoints, but in bitmap coordinates; refreshDisplay maps it
        // through imageMatrix.
        originalPoints = new float[]{
                0, 0,
                bitmapInfo.getImageWidth(), 0,
                bitmapInfo.getImageWidth(), bitmapInfo.getImageHeight(),
                0, bitmapInfo.getImageHeight(),
                bitmapInfo.getImageWidth() / 2f, bitmapInfo.getImageHeight() / 2f
        };
        // Creates displayRect and imageBounds, which draw and contains2 need before any crop rect
        // is set.
        updateMatrix();
    }

    /**
     * create controller
     * @param view preview view
     * @param uri bitmap uri
     */
    public ImageCropController(EditCropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
        this.paint = new Paint();
        paint.setAntiAlias(true);

        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        textSize = view.getResources().getDimension(R.dimen.x36);
        // The originalPoints below read bitmapInfo, which loadBitmap assigns.
        loadBitmap();
        originalPoints = new float[]{
                0, 0,
                bitmapInfo.getImageWidth(), 0,
                bitmapInfo.getImageWidth(), bitmapInfo.getImageHeight(),
                0, bitmapInfo.getImageHeight(),
                bitmapInfo.getImageWidth() / 2f, bitmapInfo.getImageHeight() / 2f
        };
        updateMatrix();
    }

    /**
     * Change in degrees of the line between the two pointers since the stored touches. Example:
     * first pointer at (10,0) and second at (0,0) gives 0; first at (0,10) gives 90, so the delta
     * is 90.
     */
    private float angleDelta(float fx, float fy, float sx, float sy) {
        float oldAngle = calcAngle(lastTouch[0], lastTouch[1], secondTouch[0], secondTouch[1]);
        float newAngle = calcAngle(fx, fy, sx, sy);
        return newAngle - oldAngle;
    }

    private float calcAngle(float fx, float fy, float sx, float sy) {
        return (float) Math.toDegrees(Math.atan2(fy - sy, fx - sx));
    }

    /**
     * Draws the rotation, truncated to an int with a degree sign, centred horizontally on the
     * view. The baseline is raised by half the average glyph width, for example textWidth/6 for
     * "45°", to roughly centre it vertically.
     */
    private void drawDegree(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);
        float textWidth = paint.measureText((int) rotation + "°");
        int textLength = ((int) rotation + "°").length();
        float x = view.getWidth() / 2;
        float y = view.getHeight() / 2;
        canvas.drawText((int) rotation + "°", x - textWidth / 2, y - textWidth / (textLength * 2), paint);
    }

    /**
     * given a bounding rect for the rotated bitmap, compute the 'overflow's
     * @return computed overflows for each side
     */
    private float[] computeOverflow() {
        float[] extraBounds = new float[4];
        tempMatrix.reset();
        tempMatrix.setRotate(-rotation);
        float[] rotatedMapping = Arrays.copyOf(mappedPoints, mappedPoints.length);
        float[] rotatedFocusBox = RectGeometry.toCornerPoints(view.getFocusFrameView().cropRect);
        tempMatrix.mapPoints(rotatedMapping);
        tempMatrix.mapPoints(rotatedFocusBox);
        RectF rotatedMappingBounds = RectGeometry.boundsOfPoints(rotatedMapping);
        RectF focusBounds = RectGeometry.boundsOfPoints(rotatedFocusBox);

        float leftGap = rotatedMappingBounds.left - focusBounds.left;
        float topGap = rotatedMappingBounds.top - focusBounds.top;
        float rightGap = rotatedMappingBounds.right - focusBounds.right;
        float bottomGap = rotatedMappingBounds.bottom - focusBounds.bottom;

        extraBounds[0] = leftGap > 0 ? leftGap : 0;
        extraBounds[1] = topGap > 0 ? topGap : 0;
        extraBounds[2] = rightGap < 0 ? rightGap : 0;
        extraBounds[3] = bottomGap < 0 ? bottomGap : 0;

        tempMatrix.reset();
        tempMatrix.setRotate(rotation);
        tempMatrix.mapPoints(extraBounds);
        return extraBounds;
    }

    /**
     * Resets the matrix and builds the base placement in this order: rotate about the centre if
     * the model is rotated, apply the fit scale, then centre the result in cropRect when one is
     * set. Pans and zooms are discarded.
     */
    private void updateMatrix() {
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        } else {
            imageMatrix.reset();
        }

        if (bitmapInfo.isRotated()) {
            float cx = bitmapInfo.getImageWidth() / 2f;
            float cy = bitmapInfo.getImageHeight() / 2f;
            imageMatrix.preTranslate(-cx, -cy);
            imageMatrix.postRotate(bitmapInfo.getRotation());
            imageMatrix.postTranslate(cy, cx);
        }
        imageMatrix.postScale(bitmapInfo.getScale(), bitmapInfo.getScale());
        if (cropRect != null) {
            float top = cropRect.top + (cropRect.height() - bitmapInfo.getScaledWidth()) / 2;
            float left = cropRect.left + (cropRect.width() - bitmapInfo.getScaledHeight()) / 2;
            imageMatrix.postTranslate(left, top);
        }
        imageBounds = new RectF(0, 0, bitmapInfo.getImageWidth(), bitmapInfo.getImageHeight());
        displayRect = new RectF();
        imageMatrix.mapPoints(mappedPoints, originalPoints);
        // Centre of the image at its base placement.
        initCenterX = mappedPoints[8];
        initCenterY = mappedPoints[9];
    }

    /**
     * Computes a sample size from the Uri, decodes the stream with it and builds the model from
     * the Uri. On IOException it returns without assigning bitmapInfo. The stream is closed in
     * every case.
     */
    private void loadBitmap() {
        InputStream in = null;
        try {
            sampleSize = ImageUtils.calculateUriSampleSize(view.getContext(), uri);
            in = view.getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            BitmapFactory.decodeStream(in, null, options);
            bitmapInfo = new CropImageModel(uri);
        } catch (IOException e) {
            return;
        } finally {
            IoUtils.closeAndLog((Closeable) in);
        }
    }

    public float getScaledWidth() {
        return bitmapInfo.getImageWidth() * bitmapInfo.getScale();
    }

    /**
     * Relative zoom about a focus point; the cumulative scale is multiplied to match, and the
     * caller is responsible for invalidating.
     */
    public void zoom(float scale, float focusX, float focusY) {
        this.scale *= scale;
        imageMatrix.postScale(scale, scale, focusX, focusY);
    }

    @Override
    public void draw(Canvas canvas) {
        // Refreshing first keeps displayRect and mappedPoints in step with the matrix used to
        // draw.
        refreshDisplay();
        canvas.drawBitmap(bitmapInfo.getBitmap(), imageMatrix, paint);
        if (showRotation) {
            drawDegree(canvas);
        }

    }

    /**
     * Fits the whole image inside the rect by taking the smaller ratio. Example: a 2000x1000 image
     * in a 1000x1000 rect gives ratios 0.5 and 1.0, so the scale is 0.5 and the image becomes
     * 1000x500.
     */
    public void setCropRect(RectF cropRect) {
        scale = 1f;
        this.cropRect = cropRect;
        float widthScale = cropRect.width() / bitmapInfo.getImageWidth();
        float heightScale = cropRect.height() / bitmapInfo.getImageHeight();
        bitmapInfo.setScale(Math.min(widthScale, heightScale));
        updateMatrix();
    }

    @Override
    public boolean contains2(float x, float y) {
        if (displayRect.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * @param mappedPoints the corners to test
     * @return whether the focus box lies within the bounds of the given mapped points
     */
    public boolean isWithinFrame(float[] mappedPoints) {
        //first, we use a rotate transformation to make the frame and points axis aligned, leaving rotation outside the system
        tempMatrix.reset();
        tempMatrix.setRotate(-rotation);
        float[] rotatedPoints = Arrays.copyOf(mappedPoints, mappedPoints.length);
        tempMatrix.mapPoints(rotatedPoints);
        float[] rotatedFocusBox = RectGeometry.toCornerPoints(view.getFocusFrameView().cropRect);
        tempMatrix.mapPoints(rotatedFocusBox);

        //compute bounding shape for the points (which may be deformed by the imageMatrix), and compare to the shape of the focus box
        RectF rotatedBounds = RectGeometry.boundsOfPoints(rotatedPoints);
        RectF rotatedFocusBounds = RectGeometry.boundsOfPoints(rotatedFocusBox);
        // RectF.contains accepts equal edges, so a frame exactly matching the image bounds counts
        // as within.
        return rotatedBounds.contains(rotatedFocusBounds);
    }


    public float getScaledHeight() {
        return bitmapInfo.getImageHeight() * bitmapInfo.getScale();
    }

    /**
     * Skipping a zero move avoids a needless redraw.
     */
    public void translate(float distanceX, float distanceY) {
        if (distanceX == 0 && distanceY == 0)
            return;
        imageMatrix.postTranslate(distanceX, distanceY);
        invalidateView();
    }

    /**
     * Sets an absolute user scale about the focus. Example: scale 2 and newScale 3 apply 0.5 and
     * then 3, a net 1.5.
     */
    public void scaleAt(float newScale, float focusX, float focusY) {
        //Unwind current scale.
        imageMatrix.postScale(1f / scale, 1f / scale, focusX, focusY);

        //Apply target scale.
        scale = newScale;
        imageMatrix.postScale(scale, scale, focusX, focusY);
        invalidateView();
    }

    public void refreshDisplay() {
        displayRect.setEmpty();
        imageMatrix.mapRect(displayRect, imageBounds);
        imageMatrix.mapPoints(mappedPoints, originalPoints);
        centerX = mappedPoints[8];
        centerY = mappedPoints[9];
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * If the frame is not covered, it first tries moving the image centre onto the frame centre.
     * If that candidate would cover the frame, the centring is replaced by the smallest shift from
     * the current position that closes the gaps. Otherwise the centring is kept and the image is
     * scaled about the frame centre.
     */
    public void adjustToFrame() {
        if (!isWithinFrame(mappedPoints)) {
            float translateX = 0, translateY = 0, scaleDifferential = 0;
            float[] overflows;
            float currentCenterX = mappedPoints[8];
            float currentCenterY = mappedPoints[9];
            float focusCenterX = view.getFocusFrameView().getCenterX();
            float focusCenterY = view.getFocusFrameView().getCenterY();
            boolean withinWithoutAlignment = false;
            /*
                start by attempting to line up the centers
            */
            translateX = focusCenterX - currentCenterX;
            translateY = focusCenterY - currentCenterY;
            //then check if that fits
            tempMatrix.reset();
            tempMatrix.setTranslate(translateX, translateY);
            float[] tempPoints = Arrays.copyOf(mappedPoints, mappedPoints.length);
            tempMatrix.mapPoints(tempPoints);

            // Only tests the centred copy; the matrix is untouched until the postTranslate below.
            withinWithoutAlignment = isWithinFrame(tempPoints);

            if (withinWithoutAlignment) {
            /*
                apply alignment shift
             */
                overflows = computeOverflow();
                translateX = -(overflows[0] + overflows[2]);
                translateY = -(overflows[1] + overflows[3]);
            } else {
            /*
                need to do a scale change. We calculate the smallest scale difference relative to centeredRect to attain the desired result
             */
                RectF centeredRect = new RectF(view.getFocusFrameView().cropRect);
                tempMatrix.reset();
                tempMatrix.setRotate(rotation);
                tempMatrix.mapRect(centeredRect);
                float[] centeredRectLength = RectGeometry.edgeLengths(mappedPoints);
                // Ratio of the rotated frame's bounds to the image's edge lengths, whichever is
                // larger, plus 1% margin. Example: frame 1000 wide and image edge 800 give 1.25 x
                // 1.01 = 1.2625; with scale 1 the differential is 0.2625.
                float scaleRatio = (float) (1.01 * (float) Math.max(centeredRect.width() / centeredRectLength[0], centeredRect.height() / centeredRectLength[1]));
                scaleDifferential = scaleRatio * scale - scale;
            }

            imageMatrix.postTranslate(translateX, translateY);

            if (!withinWithoutAlignment) {
                // Scaling about the frame centre after centring keeps the two centres aligned.
                scaleAt(scale + scaleDifferential, focusCenterX, focusCenterY);
            }
        }
        // Redraws even when the image already fitted.
        invalidateView();
    }

    public void invalidateView() {
        view.postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event pass on; every other event is consumed.
        if (!touchEnabled) {
            return false;
        }
        float fx = event.getX(), fy = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

                // Adjusts 20 ms after the finger lifts, on the looper of the thread handling
                // touches.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustToFrame();
                    }
                }, 20);
                break;
            case MotionEvent.ACTION_DOWN:
                touchMode = dragMode;
                lastTouch[0] = fx;
                lastTouch[1] = fy;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stays in zoom mode until the next ACTION_DOWN; moves with fewer than two
                // pointers then do nothing.
                touchMode = zoomMode;
                secondTouch[0] = event.getX(1);
                secondTouch[1] = event.getY(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == dragMode) {
                    // Moves by the delta since the last event, then stores the position so
                    // movement is not applied twice.
                    translate(fx - lastTouch[0], fy - lastTouch[1]);
                    lastTouch[0] = fx;
                    lastTouch[1] = fy;
                } else if (touchMode == zoomMode && event.getPointerCount() > 1) {
                    angleDelta(fx, fy, event.getX(1), event.getY(1));

                    // Midpoint of the two pointers, used as the zoom focus.
                    float focusX = fx + (event.getX(1) - fx) / 2;
                    float focusY = fy + (event.getY(1) - fy) / 2;

                    float oldSpan = GeometryUtils.distanceBetween(lastTouch[0], lastTouch[1], secondTouch[0], secondTouch[1]);
                    float newSpan = GeometryUtils.distanceBetween(fx, fy, event.getX(1), event.getY(1));
                    // Per-event span ratio, clamped to [0.9, 1.1]. Example: a span going from 100
                    // to 150 gives 1.5, which is clamped to 1.1.
                    float scaleFactor = newSpan / oldSpan;
                    if (scaleFactor != 1.0f) {
                        if (scaleFactor > 1) {
                            scaleFactor = Math.min(scaleFactor, 1.1f);
                        } else {
                            scaleFactor = Math.max(scaleFactor, 0.9f);
                        }
                        zoom(scaleFactor, focusX, focusY);
                        invalidateView();
                    }
                    // Both pointers are stored so the next move measures only its own change.
                    lastTouch[0] = fx;
                    lastTouch[1] = fy;
                    secondTouch[0] = event.getX(1);
                    secondTouch[1] = event.getY(1);
                }
                break;
            default:
                break;
        }
        return true;
    }

}
