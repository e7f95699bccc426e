/*
 * Models an arrow whose two end points come from touch drags: layoutByPoints turns them into a
 * left, top, width and a rotation about the element's center. Until onUp sees a non-empty size,
 * createComplete stays false and drags redraw the arrow; after that the base class moves it. Head,
 * trunk and tail describe the shape in design units, and getDesignScale maps their combined height
 * onto the current height.
 */
package com.ixsatix.painter.editor.model.arrow;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.AngleUtils;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.ArrowRenderer;
import com.ixsatix.painter.editor.view.arrow.ArrowView;

/**
 * 箭头
 */
public class ArrowElementModel extends BaseElement {
    public static final String TAG = "ArrowElementModel";
    public static final String TYPE = "arrow";
    /**
     * Screen width in pixels over 1242, fixed at class load; a 1080-pixel-wide screen gives about
     * 0.87.
     */
    public static final float SCALE = DensityUtils.getScreenWidth(IxsatixApplication.getContext()) / 1242.0F;


    /**
     * Transient, so Java serialization skips it and a restored arrow starts at false unless
     * setCreateComplete is called.
     */
    private transient boolean createComplete; //绘制是否完成

    // ===== 设计间信息
    private ArrowHeadInfo head;
    private ArrowTrunkInfo trunk;
    private ArrowTailInfo tail;
    private String color;
    private float minWidth;

    public ArrowElementModel() {
        setFrozen(false);
        setDragable(true);
        setRotatable(false);
        setShouldCatchGesture(true);
        setType(TYPE);
        setResize(4);
    }

    @Override
    public boolean areContentDifferent(ElementContent newContent) {
        if (!(newContent instanceof ArrowElementModel)) {
            return true;
        }
        ArrowElementModel newModel = (ArrowElementModel) newContent;
        return isShapeDifferent(newModel) || !TextUtils.equals(getColor(), newModel.getColor()) || !toString().equals(newContent.toString());
    }

    @Override
    public ArrowElementModel clone() {
        // The base clone shares the part objects, so each non-null part is cloned again to keep
        // the two arrows independent.
        ArrowElementModel clone = (ArrowElementModel) super.clone();
        if (null != head)
            clone.head = head.clone();
        if (null != tail)
            clone.tail = tail.clone();
        if (null != trunk)
            clone.trunk = trunk.clone();
        return clone;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        ArrowView mArrowView = new ArrowView(parent.getContext());
        mArrowView.setElement(this);
        return mArrowView;
    }

    @Override
    public ArrowRenderer createRenderer() {
        return new ArrowRenderer();
    }

    public String getColor() {
        return color;
    }

    public float getDesignHeight() {
        float top = .0f;
        // Top is fixed at zero and the bottom is the lowest part edge. Example: trunk 10+20=30,
        // head 0+60=60 and tail 5+40=45 give 60. All three parts must be set.
        float bottom = trunk.getTop() + trunk.getHeight();
        bottom = Math.max(head.getTop() + head.getHeight(), bottom);
        bottom = Math.max(tail.getTop() + tail.getHeight(), bottom);
        return bottom - top;
    }

    /**
     * 设计尺寸到当前尺寸的比例
     */
    public float getDesignScale() {
        // Example: height 120 over design height 60 gives 2; a zero design height yields an
        // infinite or NaN float, not an exception.
        return getHeight() / getDesignHeight();
    }

    public float getDesignWidth() {
        // A head whose right edge is zero or less falls back to the trunk's right edge.
        if (head.getRight() > .0f) {
            return head.getRight();
        }
        return (trunk.getRight());
    }

    public ArrowHeadInfo getHead() {
        return head;
    }

    public float getMinWidth() {
        if (minWidth > .0f)
            return minWidth;
        return getDesignWidth();
    }

    /**
     * 箭头首尾点
     *
     * @return x1 y1 x2 y2
     */
    public float[] getPoints() {
        RectF rect = getElementRectInCanvas(true, new RectF());
        float[] pts = new float[]{
                rect.left, rect.top + rect.height() / 2,
                rect.left + rect.width(), rect.top + rect.height() / 2
        };
        Matrix matrix = new Matrix();
        // The mid-left and mid-right points of the unrotated box are rotated about its center.
        // Example: box (0,0,100,20) at 90 degrees maps (0,10) to (50,-40) and (100,10) to (50,60).
        matrix.postRotate(getTransform().getRotationDegree(), rect.centerX(), rect.centerY());
        matrix.mapPoints(pts);
        return pts;
    }

    public ArrowTailInfo getTail() {
        return tail;
    }

    public ArrowTrunkInfo getTrunk() {
        return trunk;
    }

    @Override
    public String getType() {
        String type = super.getType();
        return type == null ? TYPE : type;
    }

    public boolean isCreateComplete() {
        return createComplete;
    }

    @Override
    public boolean isEmpty() {
        return getWidth() == 0f || getHeight() == 0;
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    public boolean isShapeDifferent(ArrowElementModel newModel) {
        return !getHead().valueEquals(newModel.getHead())
                || !getTrunk().valueEquals(newModel.getTrunk())
                || !getTail().valueEquals(newModel.getTail());
    }

    @Override
    public float onScale(float scale, float minScale, float maxScale, boolean lock) {
        return 1f;
    }

    /**
     * 拉伸点
     *
     * @param stretchPoint 操作的拉伸点
     * @param x            x坐标
     * @param y            Y坐标
     */
    public void onStretchPoint(int stretchPoint, float x, float y) {
        markGestureOperated();
        // The untouched end comes from getPoints, so it keeps its rotated position while the
        // grabbed end follows (x, y); values other than 1 and 2 only mark the gesture.
        float[] pts = getPoints();
        if (stretchPoint == 1) { // 缩放左边
            layoutByPoints(x, y, pts[2], pts[3]);
        } else if (stretchPoint == 2) { // 缩放右边的点
            layoutByPoints(pts[0], pts[1], x, y);
        }
    }

    @Override
    public void onTranslate(float dragX, float dragY, float downX, float downY, float lastX, float lastY, boolean lock) {
        if (!createComplete) {
            // onStartDraw runs only on the first move of a fresh arrow, while it still has no
            // size.
            if (isEmpty()) {
                onStartDraw();
            }
            layoutByPoints(downX, downY, lastX, lastY);

        } else {
            super.onTranslate(dragX, dragY, downX, downY, lastX, lastY, lock);
        }
    }

    @Override
    public void onUp() {
        super.onUp();
        // A tap with no drag leaves the arrow empty, so the next drag still draws it rather than
        // moving it.
        if (!isEmpty() && !createComplete) {
            createComplete = true;
        }
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreateComplete(boolean createComplete) {
        this.createComplete = createComplete;
    }

    public void setHead(ArrowHeadInfo head) {
        this.head = head;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setTail(ArrowTailInfo tail) {
        this.tail = tail;
    }

    public void setTrunk(ArrowTrunkInfo trunk) {
        this.trunk = trunk;
    }

    /**
     * 按首尾两点重新布局箭头
     *
     * @param x1 首点x坐标
     * @param y1 首点y坐标
     * @param x2 尾点x坐标
     * @param y2 尾点y坐标
     */
    private void layoutByPoints(float x1, float y1, float x2, float y2) {
        float scale = getGlobalScale();
        // Points are divided by the global scale first. Width is their distance, and left and top
        // centre the unrotated box on their midpoint, keeping the current height. Example at scale
        // 1 with (0,0) and (60,80): width 100, midpoint (30,40), left -20, top 40 minus half the
        // height.
        x1 /= scale;
        y1 /= scale;
        x2 /= scale;
        y2 /= scale;
        float width = GeometryUtils.distance(x1, y1, x2, y2);
        setLeft((x1 + x2) / 2f - width / 2f);
        setTop((y1 + y2) / 2f - getHeight() / 2f);
        setWidth(width);
        float angle = AngleUtils.angleOfVector(x1, y1, x2, y2);
        // A fresh transform replaces the old one, so the angle is absolute rather than added to
        // the previous rotation.
        ElementTransform transform = new ElementTransform();
        transform.postRotate(angle);
        setTransform(transform);
        notifyOnLayoutChanged();
    }
}
