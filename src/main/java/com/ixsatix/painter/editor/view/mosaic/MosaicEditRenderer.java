/*
 * Draws and drives the editing overlay for the selected path of a mosaic element. Brush paths get
 * a dashed outline, and other paths get a dot bitmap at each of their four transformed corners. A
 * touch-down picks a corner dot and stores the diagonally opposite corner as the anchor. Each
 * scroll then rebuilds the path's rectangle from the anchor and the finger, and lifting the finger
 * rebuilds the path's transformed SVG data.
 */
package com.ixsatix.painter.editor.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.MosaicElementPath;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;

public class MosaicEditRenderer extends ElementViewBase<MosaicElementModel> {

    private GDPaint paint = new GDPaint();
    private Bitmap dotBitmap;
    /**
     * Handle grabbed at touch-down, 1 to 4 following the corner pairs of the points array, or -1
     * when none was hit; onScroll does nothing of its own while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * Corner opposite the grabbed handle in unscaled (scale 1) path coordinates; it stays fixed
     * while stretching.
     */
    private final PointF anchorPoint = new PointF();
    /**
     * Dot bitmap size in pixels, used both to centre each dot on its corner and as the touch box
     * around it.
     */
    private int dotWidth;
    private int dotHeight;

    /**
     * Package-private and created by MosaicView; the dot bitmap is decoded once per renderer.
     */
    MosaicEditRenderer() {
        Context context = IxsatixApplication.getContext();
        dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.editor_ic_dot);
        dotWidth = dotBitmap.getWidth();
        dotHeight = dotBitmap.getHeight();
        initPaint();
    }

    /**
     * Returns the first corner, checked in array order, whose dot-sized box centred on the
     * view-space corner passes containsAndFixArea. For example, a 20x20 dot at (100, 50) gives a
     * box spanning 90..110 by 40..60. Brush paths have no handles and give -1.
     */
    private int hitTestHandle(float x, float y) {
        MosaicElementPath selectedPath = mElement.getSelectedPath();
        if (selectedPath == null || selectedPath.isBrushType()) {
            return -1;
        }
        float globalScale = mElement.getGlobalScale();
        float[] points = getTransformedPoints(selectedPath, globalScale);
        RectF drawRect = new RectF();
        drawRect.set(points[0] - dotWidth * 0.5f, points[1] - dotHeight * 0.5f, points[0] + dotWidth * 0.5f,
                points[1] + dotHeight * 0.5f);
        if (containsAndFixArea(drawRect, x, y)) {
            return 1;
        }
        drawRect.set(points[2] - dotWidth * 0.5f, points[3] - dotHeight * 0.5f, points[2] + dotWidth * 0.5f,
                points[3] + dotHeight * 0.5f);
        if (containsAndFixArea(drawRect, x, y)) {
            return 2;
        }
        drawRect.set(points[4] - dotWidth * 0.5f, points[5] - dotHeight * 0.5f, points[4] + dotWidth * 0.5f,
                points[5] + dotHeight * 0.5f);
        if (containsAndFixArea(drawRect, x, y)) {
            return 3;
        }
        drawRect.set(points[6] - dotWidth * 0.5f, points[7] - dotHeight * 0.5f, points[6] + dotWidth * 0.5f,
                points[7] + dotHeight * 0.5f);
        if (containsAndFixArea(drawRect, x, y)) {
            return 4;
        }
        return -1;
    }

    /**
     * Standard 2D rotation about (ox, oy); for example, (2, 0) rotated about the origin by pi/2
     * becomes (0, 2).
     */
    private PointF rotatePoint(float px, float py, float ox, float oy, float rotationRadians) {
        PointF ret = new PointF();
        ret.x = (float) (Math.cos(rotationRadians) * (px - ox) - Math.sin(rotationRadians) * (py - oy) + ox);
        ret.y = (float) (Math.sin(rotationRadians) * (px - ox) + Math.cos(rotationRadians) * (py - oy) + oy);
        return ret;
    }

    // Returns the point diagonally opposite to the given handle, which stays fixed while stretching.
    private PointF getHandlePoint(MosaicElementPath selectedPath, int index, boolean isViewScale) {
        PointF ret = new PointF();
        if (selectedPath == null) {
            return ret;
        }
        // Corners are read at scale 1 to match onScroll, which divides the touch by the global
        // scale. Handles 1 and 3 form one diagonal pair, and 2 and 4 the other. An index of -1
        // leaves (0, 0).
        float[] points = selectedPath.getTransformPoints(1f);
        switch (index) {
            case 4:
                ret.x = points[2];
                ret.y = points[3];
                break;
            case 3:
                ret.x = points[0];
                ret.y = points[1];
                break;
            case 2:
                ret.x = points[6];
                ret.y = points[7];
                break;
            case 1:
                ret.x = points[4];
                ret.y = points[5];
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Dashed 1dp stroke with 4dp dashes and 4dp gaps and round joins and caps; it is also passed
     * when drawing the dot bitmaps.
     */
    private void initPaint() {
        Context context = IxsatixApplication.getContext();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(GDPaint.Join.ROUND);
        paint.setStrokeCap(GDPaint.Cap.ROUND);
        paint.setStyle(GDPaint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{
                DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 4)}, 0));
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        paint.setColor(Color.parseColor("#2254F4"));
    }

    /**
     * Maps the path's points through its transform at this scale and then through the view matrix,
     * giving view-space x,y pairs in indices 0..7.
     */
    private float[] getTransformedPoints(MosaicElementPath selectedPath, float globalScale) {
        if (selectedPath == null) {
            return null;
        }
        float[] points = selectedPath.getPoints();
        this.mapViewMatrixPoint(selectedPath.getTransformMatrix(globalScale), points);
        return points;
    }

    private Path getTransformedPath(MosaicElementPath selectedPath, float globalScale) {
        if (selectedPath == null) {
            return null;
        }
        Path path = selectedPath.getBaseTransformPath();
        this.mapViewMatrixPath(selectedPath.getTransformMatrix(globalScale), path);
        return path;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void draw(CanvasWrapper canvas) {
        if (mElement == null)
            return;
        MosaicElementPath selectedPath = mElement.getSelectedPath();
        if (selectedPath == null) {
            return;
        }
        float globalScale = mElement.getGlobalScale();

        // Brush paths show only their outline; every other type shows four corner dots.
        if ("mosaicBrush".equals(selectedPath.getType())) {
            Path transformedPath = getTransformedPath(selectedPath, globalScale);
            canvas.getDelegate().drawPath(transformedPath, paint);
        } else {
            float[] points = getTransformedPoints(selectedPath, globalScale);
            canvas.getDelegate().drawBitmap(dotBitmap, points[0] - dotWidth * 0.5f,
                    points[1] - dotHeight * 0.5f, paint);
            canvas.getDelegate().drawBitmap(dotBitmap, points[2] - dotWidth * 0.5f,
                    points[3] - dotHeight * 0.5f, paint);
            canvas.getDelegate().drawBitmap(dotBitmap, points[4] - dotWidth * 0.5f,
                    points[5] - dotHeight * 0.5f, paint);
            canvas.getDelegate().drawBitmap(dotBitmap, points[6] - dotWidth * 0.5f,
                    points[7] - dotHeight * 0.5f, paint);
        }
    }

    @Override
    public boolean onDownTouchEvent(float x, float y) {
        // On a miss, the anchor becomes (0, 0) and false is returned.
        this.selectedIndex = hitTestHandle(x, y);
        PointF point = getHandlePoint(mElement.getSelectedPath(), selectedIndex, hasViewScale());
        anchorPoint.x = point.x;
        anchorPoint.y = point.y;
        return this.selectedIndex != -1;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy, CoordinateConverter converter) {
        MosaicElementPath selectedPath = mElement.getSelectedPath();
        if (selectedPath == null || selectedIndex == -1) {
            return super.onScroll(e1, e2, dx, dy, converter);
        }
        float globalScale = mElement.getGlobalScale();
        // Divided by the global scale so the finger shares anchorPoint's unscaled space.
        float curRawX = converter.toViewX(e2.getX()) / globalScale;
        float curRawY = converter.toViewY(e2.getY()) / globalScale;
        // The midpoint of the anchor-to-finger diagonal is the new centre. Rotating both corners
        // about it by minus the path rotation gives axis-aligned corners in the unrotated frame,
        // and the centre stays fixed.
        float ox = (anchorPoint.x + curRawX) / 2;
        float oy = (anchorPoint.y + curRawY) / 2;
        float rotation = selectedPath.getTransform().getRotationRadians();
        PointF anchorP = rotatePoint(anchorPoint.x, anchorPoint.y, ox, oy, -rotation);
        PointF curP = rotatePoint(curRawX, curRawY, ox, oy, -rotation);
        // Translation is zeroed because the rectangle is placed directly at the computed corners.
        selectedPath.getTransform().setTx(0);
        selectedPath.getTransform().setTy(0);
        // sort swaps edges when the finger crosses the anchor. For example, anchor (10, 10) and
        // finger (4, 6) with no rotation give left 4, top 6, right 10, bottom 10.
        RectF rectF = selectedPath.getRectF();
        rectF.left = anchorP.x;
        rectF.top = anchorP.y;
        rectF.right = curP.x;
        rectF.bottom = curP.y;
        rectF.sort();

        mElement.notifyOnUpdate();
        mElement.setGestureType(BaseElement.GestureType.STRETCH);

        return true;
    }

    @Override
    protected void onUp() {
        MosaicElementPath selectedPath = mElement.getSelectedPath();
        if (selectedPath != null) {
            // Runs once the finger lifts, before the base class handles the release.
            selectedPath.buildTransformSvgPath(mElement.getGlobalScale());
        }
        super.onUp();
    }
}
