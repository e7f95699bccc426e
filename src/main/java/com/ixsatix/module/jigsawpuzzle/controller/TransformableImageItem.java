/*
 * Adds touch editing to ImageItem: one finger on the rotate handle rotates and scales about the
 * item's center, two fingers pinch-scale, and any other single touch drags. onTouchDown records
 * the pointers and picks a mode bitmask. Each onTouchMove applies the change since the previous
 * event as a matrix through transform, which also puts the handle on the shape's third corner,
 * then records the pointers again and requests a redraw. onTouchUp clears the mode, and isClick
 * reports whether the gesture stayed within the drag threshold.
 */
package com.ixsatix.module.jigsawpuzzle.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.widget.base.BaseItem;
import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;

public class TransformableImageItem extends ImageItem {

    /**
     * Bit flags, so modes combine; a handle touch sets both rotate and scale.
     */
    private final int modeNone = 0x0000;
    private final int modeDrag = 0x0001;
    private final int modeRotate = 0x0002;
    private final int modeScale = 0x0004;

    private int touchMode;
    private RotateHandle rotateHandle;
    /**
     * Pointer positions from the previous event, or from the down event; secondPoint is filled
     * only when a second pointer exists.
     */
    private float[] downPoint = new float[2];
    private float[] secondPoint = new float[2];
    /**
     * Down position kept for the whole gesture, used for the click threshold.
     */
    private float[] startPoint = new float[2];

    private boolean moved;

    public TransformableImageItem(BaseItem parent, String imagePath,
                                  JigsawFreeResource.Element element) {
        super(parent, element);
        // setImagePath runs ImageItem's refresh, loading the image and building the shape; this
        // class's refresh then creates the handle. The handle gets its position only on the first
        // transform or setOutline.
        setImagePath(imagePath);
        refresh();
    }

    private void rotate(float degree) {
        Matrix rotateMatrix = new Matrix();
        // Pivots on the center of transformedBounds, which BaseItem.transform updates after every
        // change.
        rotateMatrix.postRotate(
                degree,
                transformedBounds.centerX(),
                transformedBounds.centerY()
        );
        transform(rotateMatrix);
    }

    private void translate(float dx, float dy) {
        Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(dx, dy);
        transform(translateMatrix);
    }

    private void scale(float x, float y) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(x,
                y,
                transformedBounds.centerX(),
                transformedBounds.centerY()
        );
        transform(scaleMatrix);
    }

    private void recordPointers(MotionEvent event) {
        downPoint[0] = event.getX(0);
        downPoint[1] = event.getY(0);
        if (event.getPointerCount() > 1) {
            secondPoint[0] = event.getX(1);
            secondPoint[1] = event.getY(1);
        }
    }

    /**
     * 当前的操作模式
     *
     * @param event 上层传的event事件
     */
    private int resolveTouchMode(MotionEvent event) {
        int count = event.getPointerCount();
        int mode;
        // The handle is checked only for a single pointer, so two fingers over the handle still
        // give plain scaling.
        if (count == 1 &&
                rotateHandle.contains(event.getX(), event.getY())) {
            mode = modeRotate | modeScale;
        } else if (count > 1) {
            mode = modeScale;
        } else {
            mode = modeDrag;
        }
        return mode;
    }

    /**
     * 创建旋转控制图标，尺寸为80*80
     */
    private void refresh() {
        rotateHandle = new RotateHandle(this);
        rotateHandle.setSize(80, 80);
        // Handle is 80x80, with its icon decoded from the application resources on every call.
        rotateHandle.setMode(2);
        //获取旋转图标
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(IxsatixApplication.getApplication().getResources(),
                R.drawable.ic_rotation);
        rotateHandle.setBitmap(bitmap);
    }

    //把旋转图标移到形状的第三个顶点
    private void updateBounds() {
        // Point index 2 is the right-bottom corner added by setOutline or updateShape, mapped by
        // the shape matrix, so the handle follows that corner through rotation.
        rotateHandle.setPosition(shape.getPoint(2));
    }

    @Override
    public void setOutline(float size) {
        super.setOutline(size);
        updateBounds();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rotateHandle != null && selected) {
            rotateHandle.draw(canvas);
        }
    }

    @Override
    public void transform(Matrix delta) {
        super.transform(delta);
        updateBounds();
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        // 0 equals modeNone, so later move events do nothing until the next down.
        touchMode = 0;
    }

    /**
     * 是否包含点，有两种表达，一种是图层，另一种是操作控制图标
     *
     * @param x
     * @param y
     * @return 是否点中
     */
    @Override
    public boolean contains(float x, float y) {
        boolean contain = super.contains(x, y);
        // The handle is tested even when the item is not selected, though draw shows it only when
        // selected.
        if (!contain && rotateHandle != null) {
            contain = rotateHandle.contains(x, y);
        }
        return contain;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        recordPointers(event);
        startPoint[0] = downPoint[0];
        startPoint[1] = downPoint[1];
        touchMode = resolveTouchMode(event);
        moved = false;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if ((touchMode & modeDrag) > 0) {
            // downPoint is re-recorded at the end of every move, so dx and dy are per-event steps.
            // moved is set once the pointer is more than 5 px from where it went down.
            float dx = x - downPoint[0];
            float dy = y - downPoint[1];
            translate(dx, dy);
            if (Math.abs(x - startPoint[0]) > 5 || Math.abs(y - startPoint[1]) > 5) {
                moved = true;
            }
        }
        // Rotates by the change in angle of the pointer around the center; previous at 0° and now
        // at 10° rotates 10° about the center.
        if ((touchMode & modeRotate) > 0) {
            float centerX = transformedBounds.centerX();
            float centerY = transformedBounds.centerY();
            float _oldAngle = GeometryUtils.angleDegrees(centerX, centerY,
                    downPoint[0], downPoint[1]);
            float _newAngle = GeometryUtils.angleDegrees(transformedBounds.centerX(),
                    transformedBounds.centerY(),
                    x, y);
            rotate(_newAngle - _oldAngle);
        }
        // Scales by the ratio of new to previous distance: fingers 200 px apart, now 220, gives
        // 1.1. A previous distance of 0 gives a non-finite ratio.
        if ((touchMode & modeScale) > 0) {
            float _oldDis, _newDis;
            float scale;
            if (event.getPointerCount() > 1) {
                _oldDis = GeometryUtils.distanceBetween(
                        downPoint[0], downPoint[1],
                        secondPoint[0], secondPoint[1]);
                _newDis = GeometryUtils.distanceBetween(
                        event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1));
            } else {
                _oldDis = GeometryUtils.distanceBetween(
                        transformedBounds.centerX(),
                        transformedBounds.centerY(),
                        downPoint[0],
                        downPoint[1]);
                _newDis = GeometryUtils.distanceBetween(
                        transformedBounds.centerX(),
                        transformedBounds.centerY(),
                        x, y);
            }
            scale = _newDis / _oldDis;
            scale(scale, scale); //缩放
        }
        // Recording after applying the change keeps every move step incremental.
        recordPointers(event);
        invalidate();
    }

    @Override
    public boolean isClick() {
        // This is a click only if the pointer never got more than 5 px from the down point on either axis.
        return !moved;
    }
}
