/*
 * Shows and drives the editing overlay for a single element render, the ElementViewBase in
 * editRender. handleTouch must see ACTION_DOWN first: only if the render accepts that down does
 * touchActive turn true, and only then do later events reach the GestureDetector and the render.
 * During a one-finger drag, GestureHandler works out scale and rotation deltas from the element's
 * center point. applyScale enlarges and centers the view, and the offsets it stores let
 * toLayoutX/Y convert touch points back into layout coordinates. onDraw paints the render and,
 * while EditGuard reports editing, the alignment lines.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.ElementAlignLine;

import java.util.List;

/**
 * 进入编辑状态时显示的View
 */
public class EditStatusView extends View implements ElementViewBase.CoordinateConverter {
    private CanvasWrapper painterCanvas;

    /**
     * The render being edited; while null, handleTouch returns false and no gesture is processed.
     */
    private ElementViewBase editRender;

    //当前是否处于触摸状态, onDownTouchEvent==true才可以触摸
    private boolean touchActive = false;

    //缩放基础距离值，为0时重新计算
    private float scaleBase = 0;

    //负责坐标转换
    private PainterLayout painterLayout;

    //负责绘制对齐线
    private AlignLineDrawer alignLineDrawer;

    //因缩放造成的偏移
    private float scaleX = 1, scaleY = 1, offsetX = 0, offsetY = 0;

    /**
     * Pivot handed to the render's setScale; updateTransform sets it to the scaled target width
     * and height.
     */
    private float pivotX = 0, pivotY = 0;

    /**
     * Created in every constructor and fed events only while touchActive is true.
     */
    private GestureDetector gestureDetector;

    public EditStatusView(Context context) {
        super(context);
        initGestureDetector();
    }

    public EditStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public EditStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }


    /**
     * Delegates to painterLayout, so setPainterLayout must be called before any gesture or tap
     * reaches these converters.
     */
    @Override
    public float toViewX(float xLayout) {
        return painterLayout.toCanvasX(xLayout);
    }

    @Override
    public float toViewY(float yLayout) {
        return painterLayout.toCanvasY(yLayout);
    }

    /**
     * 从布局坐标系转换到编辑层view坐标系
     */
    public float toLayoutX(float xLayout) {
        //转换到0偏移量， 再从0偏移量转换到其他方向的偏移量
        return isScaled() ? (xLayout - offsetX - this.getTranslationX()) : (xLayout - this.getTranslationX());
    }

    /**
     * Vertical twin of toLayoutX; e.g. scaled with offsetY -20 and translationY 10, y=100 maps to
     * 100+20-10=110; unscaled it is 100-10=90.
     */
    public float toLayoutY(float yLayout) {
        //转换到0偏移量， 再从0偏移量转换到其他方向的偏移量
        return isScaled() ? (yLayout - offsetY - this.getTranslationY()) : (yLayout - this.getTranslationY());
    }

    public void startGesture() {
        if (editRender != null) editRender.setGestureOperating(true);
        invalidate();
    }

    /**
     * Ending a gesture also clears any alignment lines so they are not drawn after release.
     */
    public void stopGesture() {
        if (editRender != null) editRender.setGestureOperating(false);
        if (alignLineDrawer != null) alignLineDrawer.setAlignLines(null);
        invalidate();
    }

    public void setPainterLayout(PainterLayout painterLayout) {
        this.painterLayout = painterLayout;
    }

    /**
     * 元素的位置、大小或角度变了，编辑框跟着重绘
     */
    public void notifyElementChanged() {
        invalidate();
    }

    /**
     * Resetting scaleBase and touchActive makes the next touch sequence start without leftover
     * gesture state.
     */
    public void clearEditRender() {
        this.editRender = null;
        scaleBase = 0;
        touchActive = false;
    }

    /**
     * Pushes the current scale immediately so a render set after applyScale uses the same
     * transform; render must be non-null because it is dereferenced below.
     */
    public void setEditRender(ElementViewBase render) {
        this.scaleBase = 0;
        touchActive = false;
        this.editRender = render;
        editRender.setScale(scaleX, scaleY, pivotX, pivotY);
        invalidate();
    }

    /**
     * 元素放大或者缩小后，需要记录此时的offset方便后续将view坐标系的点转换到layout坐标系
     *
     * @param w      画板内容宽
     * @param h      画板内容高
     * @param scaleX 画板相对预览尺寸的缩放
     * @param scaleY 画板相对预览尺寸的缩放
     */
    public void applyScale(float w, float h, float scaleX, float scaleY) {
        // Example: w=300, h=200, scale 1.5 gives target 450x300 and offsets -75 and -50, so
        // negative margins keep the enlarged view centered over the original area; the int casts
        // truncate toward zero.
        int targetW = (int) (w * scaleX), targetH = (int) (h * scaleY);
        getLayoutParams().width = targetW;
        getLayoutParams().height = targetH;
        //计算偏移量
        int offsetX = (int) (-(targetW - w) / 2f), offsetY = (int) (-(targetH - h) / 2f);
        ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin = offsetX;
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = offsetY;
        // Needed so the changed size and margins are actually applied.
        requestLayout();
        updateTransform(scaleX, scaleY, offsetX, offsetY, targetW, targetH);
    }

    /**
     * Exact float comparison: any scale not exactly 1 counts as scaled and makes toLayoutX/Y
     * subtract the offsets.
     */
    protected boolean isScaled() {
        return scaleX != 1f || scaleY != 1f;
    }

    /**
     * Stores the state read by toLayoutX/Y and by onDraw's alignment-line translation, then
     * forwards the scale to the current render.
     */
    private void updateTransform(float scaleX, float scaleY, float offsetX, float offsetY, float targetW, float targetH) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pivotX = targetW;
        this.pivotY = targetH;
        if (editRender != null) {
            editRender.setScale(scaleX, scaleY, pivotX, pivotY);
        }
    }

    /**
     * Return value tells the caller whether the edit layer consumed the event. A down event is
     * offered to the render in layout coordinates; a second finger deactivates editing until the
     * next ACTION_DOWN, and both reset scaleBase.
     */
    public boolean handleTouch(MotionEvent event) {
        if (editRender == null) {
            scaleBase = 0;
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = editRender.onDownTouchEvent(toLayoutX(event.getX()), toLayoutY(event.getY()));
            scaleBase = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {//第二根手指触摸
            touchActive = false;
            scaleBase = 0;
        }
        // A rejected down therefore never produces scroll or tap callbacks for that sequence.
        if (touchActive) gestureDetector.onTouchEvent(event);
        if (touchActive && editRender != null) editRender.onTouchEvent(event, this);
        return touchActive;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureHandler(), null, true);
    }

    /**
     * Returns the ratio of the current distance to the previous one and then stores the current
     * distance, so each call is incremental. Example: base 100, distance 120 gives 1.2; then
     * distance 300 gives 2.5, capped to 1.5, with base 300.
     */
    private float calcScaleDelta(float cX, float cY, float x, float y) {
        if (scaleBase == 0) return 0;
        float distance = GeometryUtils.distance(cX, cY, x, y);
        float scaleDelta = distance / scaleBase;

        //scale因子最大值限定为1.5
        scaleDelta = scaleDelta >= 1.5f ? 1.5f : scaleDelta;
        scaleBase = distance;
        return scaleDelta;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Created from the first canvas; later frames pass the new canvas to its draw method.
        if (painterCanvas == null) painterCanvas = new CanvasWrapper(canvas);
        else painterCanvas.draw(canvas);
        if (editRender != null) editRender.draw(painterCanvas);
        if (alignLineDrawer != null && EditGuard.getInstance().isEditing()) {
            alignLineDrawer.setTranslation(offsetX, offsetY);
            alignLineDrawer.draw(painterCanvas);
        }
    }

    /**
     * Ignored outside editing; the drawer is created lazily on first use.
     */
    public void setElementAlignLines(List<ElementAlignLine> alignLines) {
        if (!EditGuard.getInstance().isEditing()) return;
        if (alignLineDrawer == null) {
            alignLineDrawer = new AlignLineDrawer();
        }
        alignLineDrawer.setAlignLines(alignLines);
        invalidate();
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        //上一次计算的旋转角度，onDown时归零
        private float lastRotation = 0;

        /**
         * Resetting lastRotation makes the first rotation delta of a gesture be measured from
         * zero.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            lastRotation = 0;
            if (editRender != null) {
                editRender.onDown(toViewX(e.getX()), toViewY(e.getY()));
            }
            return super.onDown(e);
        }

        /**
         * Both deltas are computed before the render's onScroll because they update scaleBase and
         * lastRotation. Drag distances are divided by the layout scale, e.g. 30 px at scale 1.5
         * becomes 20. A scale action whose motion fails isScaleGesture resets scaleBase and is not
         * applied.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (touchActive && editRender != null) {
                float scaleDelta = calcScaleFactor(e1, e2), angleDiff = calcRotationDelta(e1, e2);
                float layoutScale = painterLayout.getElementLayoutScale();
                editRender.onScroll(e1, e2, distanceX / layoutScale, distanceY / layoutScale, EditStatusView.this);
                if (editRender.isScaleAction() && !isScaleGesture(e1, e2)) {
                    scaleBase = 0;
                    return false;
                } else {
                    return editRender.onScaleAndRotation(scaleDelta, angleDiff);
                }
            }
            return false;
        }

        //判断手势角度是否为放大或者缩小范围
        private boolean isScaleGesture(MotionEvent e1, MotionEvent e2) {
            // Compares vectors from the element center to the down point and to the current point.
            // For start (100,0) and current (0,100) the angle is 90, so it is true; for (-100,0)
            // it is 180, so false. A zero-length vector yields NaN, which makes the comparison
            // false.
            if (editRender == null || !editRender.isScaleAction()) return false;
            PointF pivot = editRender.getElementCenterPoint();
            if (pivot == null) return false;

            float sx1 = pivot.x, sy1 = pivot.y;
            float vector1X = toViewX(e1.getX()) - sx1, vector1Y = toViewY(e1.getY()) - sy1;
            float vector2X = toViewX(e2.getX()) - sx1, vector2Y = toViewY(e2.getY()) - sy1;
            //计算两向量夹角弧度值
            double dotProduct = vector1X * vector2X + vector1Y * vector2Y;
            double magnitude1 = Math.sqrt(vector1X * vector1X + vector1Y * vector1Y);
            double magnitude2 = Math.sqrt(vector2X * vector2X + vector2Y * vector2Y);
            double angleRadians = Math.acos(dotProduct / (magnitude1 * magnitude2));
            //通过弧度值计算角度值，夹角不超过90度视为缩放手势
            double angleDegrees = Math.toDegrees(angleRadians);
            return angleDegrees <= 90;
        }

        //计算两个手势的旋转角度差值
        private float calcRotationDelta(MotionEvent e1, MotionEvent e2) {
            // The angle between the down point and the current point grows over the whole drag;
            // subtracting lastRotation turns it into a per-call change, e.g. readings 10 then 25
            // give deltas 10 and 15.
            if (editRender == null) return 0;
            PointF pivot = editRender.getElementCenterPoint();
            if (pivot == null) return 0;

            PointF p2 = new PointF(toViewX(e1.getX()), toViewY(e1.getY()))
                    , p3 = new PointF(toViewX(e2.getX()), toViewY(e2.getY()));
            float angle = GeometryUtils.angleBetweenPoints(pivot, p2, p3);

            float delta = angle - lastRotation;
            lastRotation = angle;
            return delta;
        }

        /**
         * 根据距离变化计算图片的缩放变化范围，与图片高宽无关
         */
        private float calcScaleFactor(MotionEvent e1, MotionEvent e2) {
            // On the first scroll of a gesture, scaleBase becomes the distance from the center to
            // the down point; later calls measure against the previous move.
            if (editRender == null) return 0;
            PointF pivot = editRender.getElementCenterPoint();
            if (pivot == null) return 0;

            float startX = pivot.x, startY = pivot.y;
            if (scaleBase == 0) scaleBase = GeometryUtils.distance(startX, startY, toViewX(e1.getX()), toViewY(e1.getY()));
            return calcScaleDelta(startX, startY, toViewX(e2.getX()), toViewY(e2.getY()));
        }

        /**
         * Taps reach the render only when the down was accepted.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (touchActive && editRender != null) {
                return editRender.onSingleTouch(toViewX(event.getX()), toViewY(event.getY()));
            }
            return false;
        }
    }
}
