/*
 * Draws the editing outline of a scrawl element in view coordinates: a 1dp dashed blue stroke, 4dp
 * on and 4dp off. The outline is drawn only when the stroke is complete, the element is selected
 * and it has a path. The paint is built once in the constructor. getTransformPathInCanvas maps a
 * copy of the element's path through the element transform, its scaled position and any view pan
 * and zoom. A single tap selects the element, and down events are left unconsumed.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

public class ScrawlEditRenderer extends ElementViewBase<ScrawlElementModel> {

    public static final String TAG = "ScrawlEditRenderer";
    private static final String PATH_STROKE_COLOR = "#2254F4";
    private GDPaint mPaint;

    public ScrawlEditRenderer() {
        initPaint();
    }

    /**
     * All three must hold: a model is attached, it is selected, and it has a stored path.
     */
    private boolean hasEditScrawlPath() {
        return mElement != null && mElement.isSelected() && mElement.getPathInfo() != null;
    }

    private void initPaint() {
        IxsatixApplication app = IxsatixApplication.getApplication();
        mPaint = new GDPaint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        mPaint.setStrokeCap(GDPaint.Cap.ROUND);
        mPaint.setColor(Color.parseColor(PATH_STROKE_COLOR));
        mPaint.setStyle(GDPaint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtils.dp2px(app, 1.0F));
        // The dash pattern alternates a 4dp drawn segment with a 4dp gap, both converted to pixels
        // for the current screen density.
        PathEffect pathEffect = new DashPathEffect(new float[]{DensityUtils.dp2px(app, 4.0F), DensityUtils.dp2px(app, 4.0F)}, 0);
        mPaint.setPathEffect(pathEffect);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        // Nothing is drawn while the stroke is still being drawn; the outline appears only once
        // the model reports completion.
        if (mElement.isDrawCompleted()) {
            final Path path = getTransformPathInCanvas();
            if (path != null && hasEditScrawlPath()) {
                canvas.getDelegate().drawPath(path, mPaint);
            }
        }
    }

    /**
     * The order matters: element transform at global scale, then the element position times global
     * scale, then the view pan, then the zoom about the view centre.
     */
    public Path getTransformPathInCanvas() {
        // Working on a copy means the transform below leaves the model's stored path unchanged.
        Path path = new Path(mElement.getPathInfo());
        Matrix matrix = mElement.getTransformMatrix(mElement.getGlobalScale());
        // The position is scaled like the path, so x=10 at global scale 2 shifts the path by 20.
        matrix.postTranslate(mElement.getX() * mElement.getGlobalScale(),
                mElement.getY() * mElement.getGlobalScale());
        // Without a view scale the path stays in element-global coordinates, with no pan or zoom
        // applied.
        if (hasViewScale()) {
            matrix.postTranslate(getViewTransX(), getViewTransY());
            // Scaling about the view centre keeps the centre fixed: with width 1000 and scale 2,
            // x=600 maps to 500 + (600 − 500) × 2 = 700.
            matrix.postScale(mViewScaleX, mViewScaleY, mViewWidth / 2f, mViewHeight / 2f);
        }
        path.transform(matrix);
        return path;
    }


    @Override
    public boolean onSingleTouch(float x, float y) {
        // Selecting here makes hasEditScrawlPath true, so the outline shows on the next draw.
        mElement.setSelected(true);
        return true;
    }

    @Override
    public boolean onDownTouchEvent(float x, float y) {
        // Returning false leaves the down event unconsumed.
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentMoveEvent, float distanceX, float distanceY, CoordinateConverter converter) {
        return super.onScroll(downEvent, currentMoveEvent, distanceX, distanceY, converter);
    }

    @Override
    public void destroy() {

    }
}
