/*
 * Animation that turns a view 180 degrees around its vertical centre line over two seconds with
 * deceleration. initialize records the view's centre, and applyTransformation uses a Camera to
 * build each frame's 3D rotation matrix pivoted on that centre.
 */
package com.ixsatix.videokit.template.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class MyRotateAnimation extends Animation {
    /**
     * One Camera reused for every frame; the save/restore pair keeps rotations from accumulating.
     */
    Camera camera = new Camera();
    /**
     * Set in initialize, so they are zero until the animation is started on a view.
     */
    int centerX;
    int centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 重写转换的玩法
        // interpolatedTime(插入时间): 可以理解为android一
        // 帧一帧的时间
        // 0 ----> 1 递增

        //获取Matrix
        Matrix matrix = t.getMatrix();

        camera.save();

        // 用camera做180度动画，让布局换面
        camera.rotateY(interpolatedTime * 180);
        camera.getMatrix(matrix);

        //修正偏差
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        // Set here, so any duration or interpolator set before start is replaced.
        setDuration(2000);
        setInterpolator(new DecelerateInterpolator());
    }
}
