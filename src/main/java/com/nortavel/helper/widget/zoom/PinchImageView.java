/*
 * The view keeps two matrices. The inner one is recomputed from the drawable and view sizes, and
 * the outer one holds the user's zoom and pan. applyMatrix sets their product, inner then outer,
 * as the image matrix whenever the drawable, the size or the outer matrix changes. Touch handling
 * stores the last finger centroid and spread between events, so each move applies only the
 * difference. The zoom is kept between 1x and MAX_SCALE.
 */
package com.nortavel.helper.widget.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view whose picture is fitted into the view and can then be zoomed with two fingers and
 * moved with one. The fit is the inner matrix; the user's zoom and pan are the outer matrix, and
 * listeners hear of each change of the outer matrix.
 */
public class PinchImageView extends AppCompatImageView {
    /**
     * Upper bound for the outer matrix's scale, which is never taken below 1.
     */
    private static final float MAX_SCALE = 8f;

    public interface OuterMatrixChangedListener {
        void onOuterMatrixChanged(PinchImageView pinchImageView);
    }

    private final Matrix mOuterMatrix = new Matrix();
    private final List<OuterMatrixChangedListener> mListeners = new ArrayList<>();
    /**
     * The centroid of the fingers down at the last event, in view pixels.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Distance between the first two pointers at the last event; 0 means the next move must not
     * scale.
     */
    private float mLastSpan;
    private boolean mDoubleTap = true;
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!mDoubleTap) {
                        return false;
                    }
                    // A double tap toggles: when zoomed in it returns to the plain fit, otherwise
                    // it doubles the zoom around the tap point.
                    if (currentScale() > 1f) {
                        mOuterMatrix.reset();
                    } else {
                        mOuterMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    }
                    changed();
                    return true;
                }
            });

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The matrix that fits the drawable into the view, centred.
     */
    public Matrix getInnerMatrix(Matrix matrix) {
        // Reuses the caller's matrix when given, so repeated calls need not allocate.
        Matrix result = matrix == null ? new Matrix() : matrix;
        result.reset();
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            // Returns the identity while there is no drawable or the view has not been laid out
            // yet.
            return result;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly so the whole image fits. A 200x100 image in a 400x400 view
        // becomes 400x200, moved down by 100.
        result.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        return result;
    }

    public Matrix getOuterMatrix(Matrix matrix) {
        Matrix result = matrix == null ? new Matrix() : matrix;
        result.set(mOuterMatrix);
        return result;
    }

    /**
     * Inner fit followed by the user's zoom and pan.
     */
    public Matrix getCurrentImageMatrix(Matrix matrix) {
        Matrix result = getInnerMatrix(matrix);
        result.postConcat(mOuterMatrix);
        return result;
    }

    /**
     * The drawable's rectangle on the view; false (and an empty rect) when there is no drawable.
     */
    public boolean getImageBound(RectF rect) {
        Drawable drawable = getDrawable();
        if (rect == null) {
            return false;
        }
        if (drawable == null) {
            rect.setEmpty();
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's intrinsic rectangle through both the fit and the user's zoom and
        // pan.
        getCurrentImageMatrix(null).mapRect(rect);
        return true;
    }

    /**
     * Whether a double tap zooms in (and back out).
     */
    public void setDoubleTap(boolean enabled) {
        mDoubleTap = enabled;
    }

    /**
     * Back to the plain fit.
     */
    public void reset() {
        mOuterMatrix.reset();
        changed();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The fit depends on the drawable's size, so the image matrix is rebuilt when the drawable
        // changes.
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first, so double taps are found alongside pinch
        // and pan.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // On POINTER_UP the lifting finger is left out, so the centroid matches the fingers
            // that stay. The span is also zeroed, so the next move pans without a jump in scale.
            remember(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() >= 2) {
                float span = span(event);
                if (mLastSpan > 0 && span > 0) {
                    float scale = span / mLastSpan;
                    float current = currentScale();
                    // The step is clamped so the total scale stays within 1..MAX_SCALE. At scale 4
                    // a pinch ratio of 3 becomes 2, which gives 8. At scale 1.5 a ratio of 0.5
                    // becomes 0.667, which gives 1.
                    scale = Math.max(1f / current, Math.min(scale, MAX_SCALE / current));
                    mOuterMatrix.postScale(scale, scale, midX(event), midY(event));
                }
                // The midpoint's movement since the last event pans the image, so two fingers zoom
                // and move it at the same time.
                mOuterMatrix.postTranslate(midX(event) - mLastX, midY(event) - mLastY);
                changed();
            } else if (currentScale() > 1f) {
                mOuterMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                changed();
            }
            remember(event, -1);
        }
        // Always claims the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    private void remember(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) {
            mLastX = sumX / count;
            mLastY = sumY / count;
        }
        mLastSpan = count >= 2 && skipIndex < 0 ? span(event) : 0;
    }

    private float currentScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        // Reads only the x scale, which is the zoom as long as the outer matrix only scales and
        // translates.
        return values[Matrix.MSCALE_X];
    }

    private static float span(MotionEvent event) {
        // Uses pointers 0 and 1 only, so callers must ensure at least two pointers are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2f;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }

    private void changed() {
        applyMatrix();
        // Iterates over a copy, so a listener may add or remove listeners during the callback.
        for (OuterMatrixChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onOuterMatrixChanged(this);
        }
    }

    private void applyMatrix() {
        setImageMatrix(getCurrentImageMatrix(null));
    }
}
