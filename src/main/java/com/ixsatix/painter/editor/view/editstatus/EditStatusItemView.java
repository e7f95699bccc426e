/*
 * Draws a stroked outline and a set of bitmap handles around the bound element, and turns touches
 * on those handles into listener callbacks. On each draw, the element's canvas rect is inset and
 * padded into boundsRect. Its four corners are mapped through the element's global transform into
 * handlePoints and joined into path. Each configured item bitmap is then placed at one of eight
 * anchor points or at explicit coordinates. Before drawing, an adjust processor gets this view as
 * its callback so it can query corners, bounds and fit. onDownTouchEvent must run first: it picks
 * selectedItem, and the later down, scroll, move and tap handlers only reach the listener while an
 * item is selected.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.util.TextElementUtil;

import java.util.ArrayList;
import java.util.List;

public class EditStatusItemView<T extends BaseElement> extends ElementViewBase<T> implements EditStatusItemAdjustProcessor.AdjustCallback {

    /**
     * Shared by the outline and the bitmap draws; styled once in initPaint from the constructor's
     * config, so setConfig does not restyle it.
     */
    private final GDPaint paint = new GDPaint();
    private EditStatusConfig config;
    private EditStatusConfig.EditStatusItem selectedItem;
    /**
     * Holds the element's global transform after computeHandlePoints; getHandlePoints and the
     * rotation in drawItems read it, so updatePath must run before items are laid out.
     */
    private Matrix matrix = new Matrix();
    /**
     * Four corners as x,y pairs in the order left-top, right-top, right-bottom, left-bottom, after
     * mapping; getPoints exposes them.
     */
    private final float[] handlePoints = new float[8];
    private final RectF boundsRect = new RectF();
    private final Path path = new Path();
    private EditStatusItemAdjustProcessor adjustProcessor;

    /**
     * Set to the canvas size on each draw; fits and getBounds read it, so it stays empty until the
     * first draw.
     */
    private final Rect clipRect = new Rect();

    private OnEditStatusListener listener;

    public interface OnEditStatusListener {

        void onItemTap(EditStatusConfig.EditStatusItem item);

        void onItemDown(EditStatusConfig.EditStatusItem item, float x, float y);

        /**
         * 手移动
         * @param item 移动相关点
         * @param distanceX x方向移动距离
         * @param distanceY y方向移动距离
         * @param startX 开始的x坐标
         * @param startY 开始的y坐标
         * @param endX 结束的x坐标
         * @param endY 结束的y坐标
         */
        void onItemScroll(EditStatusConfig.EditStatusItem item, float distanceX, float distanceY, float startX, float startY, float endX, float endY);

        void onItemMove(EditStatusConfig.EditStatusItem item, float moveX, float moveY);

    }


    public EditStatusItemView(EditStatusConfig config) {
        this.config = config;
        initPaint();
    }

    /**
     * 返回编辑虚线框配置
     */
    public EditStatusConfig getConfig() {
        return config;
    }

    Path getPath() {
        return path;
    }

    EditStatusConfig.EditStatusItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * With no bound element nothing happens and boundsRect keeps its previous value.
     */
    protected void updateBoundsRect() {
        // all point should be relative to canvas
        if (mElement != null) {
            mElement.getElementRectInCanvas(true, boundsRect);
            applyElementInset(mElement, boundsRect);
        }
    }

    /**
     * The outline of the element, rebuilt by updatePath.
     */
    protected Path getElementPath() {
        return path;
    }

    public RectF getBoundsRect() {
        return boundsRect;
    }

    protected void onDrawBefore(CanvasWrapper canvas, T element) {
    }

    protected void onDrawAfter(CanvasWrapper canvas, T element) {
    }

    @Override
    protected boolean isScaleAction() {
        // Scale mode is recognised by the selected handle's drawable resource, not by its
        // position.
        return selectedItem != null && selectedItem.getResourceId() == R.drawable.editor_ic_circle_dot;
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(GDPaint.Join.ROUND);
        paint.setStrokeCap(GDPaint.Cap.ROUND);
        paint.setStyle(GDPaint.Style.STROKE);
        paint.setColor(config.getLineColor());
        paint.setStrokeWidth(config.getLineWidth());
        if (config.getPathEffect() != null) {
            paint.setPathEffect(config.getPathEffect());
        }
        prepareBitmaps();
    }

    private void buildPath(Path path, float[] handlePoints) {
        path.reset();
        path.moveTo(handlePoints[0], handlePoints[1]);
        path.lineTo(handlePoints[2], handlePoints[3]);
        path.lineTo(handlePoints[4], handlePoints[5]);
        path.lineTo(handlePoints[6], handlePoints[7]);
        path.lineTo(handlePoints[0], handlePoints[1]);
    }

    private void drawPath(CanvasWrapper canvas) {
        canvas.getDelegate().drawPath(path, paint);
    }

    /**
     * Text elements first shrink by their content inset, then every element grows by its box
     * padding on all sides; for example, rect 0,0,100,50 with padding 4 becomes -4,-4,104,54.
     */
    private static void applyElementInset(BaseElement element, RectF boundsRect) {
        if (TextElementUtil.isTextElement(element)) {
            RectF contentInset = element.getContentInset(false);
            boundsRect.inset(contentInset.left, contentInset.top);
        }
        float v = element.getElementBoxPadding(false);
        boundsRect.inset(-v, -v);
    }

    private void computeHandlePoints(BaseElement element, RectF boundsRect, float[] handlePoints) {
        handlePoints[0] = boundsRect.left;
        handlePoints[1] = boundsRect.top;

        handlePoints[2] = boundsRect.right;
        handlePoints[3] = boundsRect.top;

        handlePoints[4] = boundsRect.right;
        handlePoints[5] = boundsRect.bottom;

        handlePoints[6] = boundsRect.left;
        handlePoints[7] = boundsRect.bottom;

        // Reset first so the result equals the element's current global transform instead of
        // accumulating across draws.
        matrix.reset();
        matrix.postConcat(element.getGlobalTransformMatrix(true, true));
        mapViewMatrixPoint(matrix, handlePoints);
    }

    public boolean isItemSkipped(EditStatusConfig.EditStatusItem editStatusItem) {
        return false;
    }

    /**
     * Picks the nearest non-skipped item whose rect, grown by 5 dp, contains the point; because of
     * the <= test a tie goes to the later item. selectedItem is cleared first, so a miss
     * deselects. Example: a touch at (10,10) hits A centred at (12,10), distance 2, and B at
     * (10,13), distance 3, and A wins.
     */
    private boolean selectItemAt(float x, float y) {
        selectedItem = null;
        float selectTouchMinLength = Float.MAX_VALUE;
        for (EditStatusConfig.EditStatusItem item : config.getItems()) {
            if (item == null || isItemSkipped(item)) {
                continue;
            }
            RectF rect = getItemRect(item, DensityUtils.dp2px(IxsatixApplication.getContext(), 5.0f));
            if (rect.contains(x, y)) {
                float length = GeometryUtils.distance(x, y, rect.centerX(), rect.centerY());
                if (length <= selectTouchMinLength) {
                    selectTouchMinLength = length;
                    selectedItem = item;
                }
            }
        }
        return selectedItem != null;
    }

    public void setConfig(EditStatusConfig config) {
        this.config = config;
        prepareBitmaps();
    }

    /**
     * Requests each item's bitmap up front, before the first draw or hit test needs its size.
     */
    private void prepareBitmaps() {
        for (EditStatusConfig.EditStatusItem item : config.getItems()) {
            if (item == null) {
                continue;
            }
            item.getBitmap();
        }
    }

    private void drawItems(CanvasWrapper canvas) {
        List<EditStatusConfig.EditStatusItem> items = config.getItems();
        Matrix drawMatrix = new Matrix();
        for (EditStatusConfig.EditStatusItem item : items) {
            if (item == null || isItemSkipped(item)) {
                continue;
            }
            Bitmap bitmap = item.getBitmap();
            RectF tempRect = getItemRect(item, 0);
            float[] points = new float[]{tempRect.left, tempRect.top};
            // Rotatable items turn about their bitmap centre by the rotation read from matrix and
            // are then moved to the rect's top-left; other items draw unrotated at that corner.
            if (item.isRotatable()) {
                drawMatrix.reset();
                drawMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                drawMatrix.postRotate(GeometryUtils.getRotation(matrix));
                drawMatrix.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                drawMatrix.postTranslate(points[0], points[1]);
                canvas.getDelegate().drawBitmap(bitmap, drawMatrix, paint);
            } else {
                canvas.getDelegate().drawBitmap(bitmap, points[0], points[1], paint);
            }
        }
    }

    /**
     * Sizes the rect to the bitmap, centred on the item's x/y when both are set, otherwise on the
     * anchor that getHandlePoints stores at pair index position (position 1 uses points[2],[3]);
     * extend is added on each side in the anchored case. Example: a 40x40 bitmap at anchor
     * (100,200) with extend 5 gives 75,175,125,225.
     */
    private RectF getItemRect(EditStatusConfig.EditStatusItem item, float extend) {
        RectF result = null;

        float itemWidth = item.getBitmap().getWidth() * 0.5f;
        float itemHeight = item.getBitmap().getHeight() * 0.5f;

        Float itemCenterX = item.getX();
        Float itemCenterY = item.getY();
        if (itemCenterX != null && itemCenterY != null) {
            result = new RectF(itemCenterX - itemWidth, itemCenterY - itemHeight, itemCenterX + itemWidth, itemCenterY + itemHeight);
        } else {
            float[] points = getHandlePoints(item);
            switch (item.getPosition()) {
                case 0: { // left top
                    result = new RectF(points[0] - itemWidth, points[1] - itemHeight, points[0] + itemWidth, points[1] + itemHeight);
                    break;
                }
                case 1: { // top center
                    result = new RectF(points[2] - itemWidth, points[3] - itemHeight, points[2] + itemWidth, points[3] + itemHeight);
                    break;
                }
                case 2: { // right top
                    result = new RectF(points[4] - itemWidth, points[5] - itemHeight, points[4] + itemWidth, points[5] + itemHeight);
                    break;
                }
                case 3: { // right center
                    result = new RectF(points[6] - itemWidth, points[7] - itemHeight, points[6] + itemWidth, points[7] + itemHeight);
                    break;
                }
                case 4: { // right bottom
                    result = new RectF(points[8] - itemWidth, points[9] - itemHeight, points[8] + itemWidth, points[9] + itemHeight);
                    break;
                }
                case 5: { // bottom center
                    result = new RectF(points[10] - itemWidth, points[11] - itemHeight, points[10] + itemWidth, points[11] + itemHeight);
                    break;
                }
                case 6: { // left bottom
                    result = new RectF(points[12] - itemWidth, points[13] - itemHeight, points[12] + itemWidth, points[13] + itemHeight);
                    break;
                }
                case 7: { // left center
                    result = new RectF(points[14] - itemWidth, points[15] - itemHeight, points[14] + itemWidth, points[15] + itemHeight);
                    break;
                }
            }
            if (result != null) {
                result.set(result.left - extend, result.top - extend, result.right + extend, result.bottom + extend);
            }
        }

        assert result != null;
        return result;
    }

    /**
     * Builds eight anchors on boundsRect: corners at pairs 0, 2, 4 and 6, and edge midpoints at
     * pairs 1, 3, 5 and 7. The midpoints are pushed outward by the item's offset divided by the
     * view's relative X scale, then all anchors are mapped through matrix. Example: offset 20 at
     * scale 2 moves the top midpoint up by 10 before mapping.
     */
    private float[] getHandlePoints(EditStatusConfig.EditStatusItem item) {
        float[] pointsResult = new float[16];
        updateBoundsRect();
        RectF rect = boundsRect;

        float[] tempPoints = new float[16];
        tempPoints[0] = rect.left;
        tempPoints[1] = rect.top;
        tempPoints[2] = (rect.left + rect.right) * 0.5f;
        tempPoints[3] = rect.top - item.getOffset() / getViewRelativeScaleX();
        tempPoints[4] = rect.right;
        tempPoints[5] = rect.top;
        tempPoints[6] = rect.right + item.getOffset() / getViewRelativeScaleX();
        tempPoints[7] = (rect.top + rect.bottom) * 0.5f;
        tempPoints[8] = rect.right;
        tempPoints[9] = rect.bottom;
        tempPoints[10] = (rect.left + rect.right) * 0.5f;
        tempPoints[11] = rect.bottom + item.getOffset() / getViewRelativeScaleX();
        tempPoints[12] = rect.left;
        tempPoints[13] = rect.bottom;
        tempPoints[14] = rect.left - item.getOffset() / getViewRelativeScaleX();
        tempPoints[15] = (rect.top + rect.bottom) * 0.5f;
        matrix.mapPoints(pointsResult, tempPoints);
        return pointsResult;
    }

    /**
     * Order matters: boundsRect must be current before the corners are mapped, and the path is
     * rebuilt from those corners.
     */
    private void updatePath() {
        updateBoundsRect();
        computeHandlePoints(mElement, boundsRect, handlePoints);
        buildPath(path, handlePoints);
    }

    private void updateAdjustProcessor() {
        if (mElement == null) {
            return;
        }
        // Item placement is left unchanged while a gesture is running.
        if (isGestureOperating()) {
            return;
        }
        // Runs before the processor so that its getPoints call sees corners for the element's
        // current state.
        updatePath();
        if (adjustProcessor == null) {
            adjustProcessor = new EditStatusItemAdjustProcessor();
        }
        adjustProcessor.adjust(config, this);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        if (mElement == null) {
            return;
        }
        // Set before the adjust step, since the processor's fits and getBounds calls read
        // clipRect.
        clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        updateAdjustProcessor();
        // Rebuilt here as well so the outline is current even when the adjust step returned early
        // during a gesture.
        updatePath();
        onDrawBefore(canvas, mElement);
        // The outline is drawn between the two hooks and before the items, so the handle bitmaps
        // appear on top of it.
        drawPath(canvas);
        onDrawAfter(canvas, mElement);
        drawItems(canvas);
    }

    @Override
    public boolean isExcluded(EditStatusConfig.EditStatusItem item) {
        return isItemSkipped(item);
    }

    @Override
    public List<PointF> getPoints() {
        List<PointF> pointFs = new ArrayList<>();
        // Converts the corners from the last updatePath into points, keeping handlePoints' order.
        for (int i = 0; i < handlePoints.length; i += 2) {
            float x = handlePoints[i];
            float y = handlePoints[i + 1];
            pointFs.add(new PointF(x, y));
        }
        return pointFs;
    }

    @Override
    public boolean fits(EditStatusConfig.EditStatusItem item) {
        // True only when the item's unexpanded rect lies wholly inside the canvas bounds recorded
        // by the last draw.
        RectF rect = getItemRect(item, 0);
        return rect.left >= clipRect.left && rect.top >= clipRect.top
                && rect.right <= clipRect.right && rect.bottom <= clipRect.bottom;
    }

    @Override
    public Rect getBounds() {
        return clipRect;
    }

    @Override
    public void destroy() {
        // do nothing
    }

    public GDPaint getPaint() {
        return paint;
    }

    /**
     * 设置编辑虚线框监听
     * @param listener 监听
     */
    public void setOnEditStatusListener(OnEditStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDown(float x, float y) {
        // Reported only when a preceding onDownTouchEvent selected an item.
        if (listener != null && selectedItem != null) {
            listener.onItemDown(selectedItem, x, y);
        }
    }

    @Override
    public boolean onDownTouchEvent(float x, float y) {
        // Returns true only on a handle hit; with no bound element the touch is passed on and
        // selectedItem is left as it was.
        if (mElement != null) {
            // 检测点击是否命中编辑状态项
            return selectItemAt(x, y);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float keepTranslationX, float keepTranslationY, ElementViewBase.CoordinateConverter converter) {
        // While a handle is selected, the drag goes to the listener with its start and end points
        // converted to view coordinates and is consumed; otherwise the base class handles it.
        if (listener != null && selectedItem != null) {
            listener.onItemScroll(selectedItem, keepTranslationX, keepTranslationY, converter.toViewX(downEvent.getX()), converter.toViewY(downEvent.getY()), converter.toViewX(currentEvent.getX()), converter.toViewY(currentEvent.getY()));
            return true;
        }
        return super.onScroll(downEvent, currentEvent, keepTranslationX, keepTranslationY, converter);
    }

    @Override
    public boolean onScaleAndRotation(float moveX, float moveY) {
        // Same rule as onScroll: a selected handle turns the move into a listener call instead of
        // the base scale and rotation.
        if (listener != null && selectedItem != null) {
            listener.onItemMove(selectedItem, moveX, moveY);
            return true;
        }
        return super.onScaleAndRotation(moveX, moveY);
    }

    @Override
    public boolean onSingleTouch(float x, float y) {
        // A tap on a selected handle is reported and consumed instead of reaching the base class.
        if (listener != null && selectedItem != null) {
            listener.onItemTap(selectedItem);
            return true;
        }
        return super.onSingleTouch(x, y);
    }
}
