package com.ixsatix.module.tools.base.photoedit.crop.view;

/**
 * 刻度尺角度变化回调
 */
public interface RotateListener {

    /**
     * 开始滚动
     */
    void onRotateStart(float currentDegree);

    /**
     * 当前角度
     *
     * @param currentDegrees     当前角度
     * @param degreeDiff         角度差
     * @param isDrawHorizontal   是否画横线
     */
    void onRotate(float currentDegrees, float degreeDiff, boolean isDrawHorizontal);

    /**
     * 结束滚动
     */
    void onRotateEnd(float currentDegree);
}
