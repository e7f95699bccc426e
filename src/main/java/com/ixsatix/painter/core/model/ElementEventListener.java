package com.ixsatix.painter.core.model;

/**
 * 元素事件回调 含点击/双击/拖动/缩放/旋转
 *
 * onScale/onRotate用于监听缩放或旋转动作
 * onGestureStart/onGestureProgress/onGestureEnd用于监听手势变化的开始/变化中和结束
 * onGesture监听手势事件
 */
public interface ElementEventListener<T extends BaseElement> {

    /**
     * 选中触发该元素
     */
    void onSelect(T element);

    /**
     * 元素被点击
     */
    void onClick(T element, float x, float y);

    /**
     * 元素双击
     */
    void onDoubleClick(T element, float x, float y);

    /**
     * 移动元素
     *
     * @param dx          x方向移动
     * @param dy          y方向移动
     */
    void onMove(float dx, float dy);

    /**
     * 旋转元素
     *
     * @param degree 旋转角度
     */
    void onRotate(float degree);

    /**
     * 元素缩放
     *
     * @param scaleX x方向缩放倍数
     * @param scaleY y方向缩放倍数
     */
    void onScale(float scaleX, float scaleY);

    /**
     * 元素缩放旋转
     *
     * @param scaleX         x方向缩放倍数
     * @param scaleY         y方向缩放倍数
     * @param rotateDegree   旋转角度
     */
    void onScaleRotate(float scaleX, float scaleY, float rotateDegree);

    /**
     * 手势操作开始 包括缩放/旋转/移动
     */
    void onGestureStart();

    /**
     * 手势进度
     *
     * @param progress 进度
     */
    void onGestureProgress(float progress);

    /**
     * 手势结束 包括缩放/旋转/移动
     */
    void onGestureEnd();

    /**
     * 手势事件 包括缩放/旋转/移动
     *
     * @param t              当前控制元素
     * @param gestureType    手势类型
     */
    void onGesture(T t, BaseElement.GestureType gestureType);

    /**
     * 任意属性变化
     */
    default void onChanged() {

    }

    class ElementEventAdapter<T extends BaseElement> implements ElementEventListener<T> {

        @Override
        public void onSelect(T element) {

        }

        @Override
        public void onClick(T element, float x, float y) {

        }

        @Override
        public void onDoubleClick(T element, float x, float y) {

        }

        @Override
        public void onMove(float dx, float dy) {

        }

        @Override
        public void onRotate(float degree) {

        }

        @Override
        public void onScale(float scaleX, float scaleY) {

        }

        @Override
        public void onScaleRotate(float scaleX, float scaleY, float rotateDegree) {

        }


        @Override
        public void onGestureProgress(float progress) {

        }

        @Override
        public void onGestureStart() {

        }

        @Override
        public void onGestureEnd() {

        }

        @Override
        public void onGesture(T t, BaseElement.GestureType gestureType) {

        }

        @Override
        public void onChanged() {
            ElementEventListener.super.onChanged();
        }
    }

}
