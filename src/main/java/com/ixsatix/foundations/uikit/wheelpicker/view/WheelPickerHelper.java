/*
 * Declares a package-private contract for the geometry and motion work of a wheel picker: finding
 * an item's index, rotating a Camera and transforming a Matrix, laying out indicator and item
 * rectangles, drawing item text, and computing scroll, fling, snap and clamp values. An interface
 * holds no instance state, so each call receives the view's current values (scrollY, sizes,
 * indices) as int arguments along with caller-owned Android objects. Only types in this package
 * can implement or call it.
 */
package com.ixsatix.foundations.uikit.wheelpicker.view;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.VelocityTracker;

import com.ixsatix.foundations.uikit.wheelpicker.core.WheelItem;

/**
 * 滚轮助手
 */
interface WheelPickerHelper {
    int getItemIndex(WheelItem item);

    // 刷新
    void refresh();

    // 旋转相机
    void rotateCamera(Camera camera, int degrees);

    // 绘制
    void drawItemText(Canvas canvas, TextPaint textPaint, String text, int x, int y, int selectedItemColor);

    // 变换矩阵
    void transformMatrix(Matrix matrix, int centerX, int centerY, int cameraTopDistance);

    // 布局
    void layoutRect(Rect rect, int width, int height, int indicatorX, int indicatorY);

    // 布局子项
    void layoutItemBounds(Rect itemBounds, int centerX, int centerY, int indicatorX, int indicatorY, int indicatorWidth, int indicatorHeight, int itemSpacing, int itemWidth, int textAlign, int measuredWidth, int measuredHeight);

    // 计算
    void calculateBounds(Rect iconBounds, Rect textBounds, Rect itemBounds, int drawWidth, int drawHeight, int itemWidth, int scrollY);

    // 滚动到子项
    void scrollToItem(WheelItem item, int targetIndex, int scrollY);

    // 处理快速拖动
    void handleFling(WheelItem selectedItem, VelocityTracker velocityTracker, int itemWidth, int scrollY, int flingOffset, int measuredHeight);

    // 获取线性偏移量
    int getLinearOffset(int itemWidth, int textAlign, int curIndex, int scrollY);

    // 计算子项偏移量
    int getItemOffset(int itemWidth, int curIndex);

    /**
     * Parameter order is height, scroll, then item width, which differs from the neighbouring
     * offset methods, so arguments must be passed exactly in this order.
     */
    int getSnapOffset(int measuredHeight, int scrollY, int itemWidth);

    int clampScroll(int scrollY, int unClampY, int targetY);

    int getMaxScroll(int itemSpacing, int itemWidth, int measuredHeight);

}
