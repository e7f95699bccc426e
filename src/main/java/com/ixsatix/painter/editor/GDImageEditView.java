/*
 * Painter layout with a crop mode for one image element. setupCrop creates a container that holds
 * the image's element view and a crop-frame view laid over it, and sizes and translates both to
 * match layoutContainer. Later canvas scale and translation changes are copied onto these two
 * views, and while the frame view exists it receives every touch event. releaseCrop, which
 * removeAllViews also runs, detaches and drops both views, so the next setupCrop builds fresh
 * ones.
 */
package com.ixsatix.painter.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.view.crop.CropContainerView;
import com.ixsatix.painter.editor.view.crop.CropRectView;

/**
 * 图片编辑视图：负责展示/ 编辑图片内容。
 */
public class GDImageEditView extends PainterLayout {
    /**
     * Both crop views are null outside crop mode, and setCanvasScale, setCanvasTranslation and
     * onTouchEvent all test that state.
     */
    private CropContainerView cropContainer;
    private CropRectView cropRect;

    public GDImageEditView(Context context) {
        super(context);
    }

    public GDImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDImageEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 为 crop 相关的复用视图设置尺寸：
     * 如果还没有 LayoutParams，就新建一个并添加到当前布局；
     * 否则只更新宽高，避免重复 addView。
     */
    private void setViewSize(final View cropView, int width, int height) {
        // A view without LayoutParams is treated as not yet added here. After the first addView
        // the params exist, so later calls only resize the view.
        if (cropView.getLayoutParams() == null) {
            addView(cropView, new FrameLayout.LayoutParams(width, height));
        } else {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) cropView.getLayoutParams();
            fl.width = width;
            fl.height = height;
            cropView.setLayoutParams(fl);
        }
    }

    private void syncCropTranslation(float tx, float ty) {
        if (cropContainer != null) {
            cropContainer.setTranslationX(tx);
            cropContainer.setTranslationY(ty);
        }
        if (cropRect != null) {
            cropRect.setTranslationX(tx);
            cropRect.setTranslationY(ty);
        }
    }

    public void setCropRatio(int ratio, boolean cropLimit) {
        if (cropRect != null) {
            cropRect.setCropRatio(ratio, cropLimit);
        }
    }

    public void setupCrop(ImageBoxElementModel imageModel, boolean cropLimit, CropRectView.CropListener cropListener) {
        // Nothing is set up before layoutContainer exists, because its size and translation drive
        // both crop views.
        if (layoutContainer == null) {
            return;
        }
        // 1. 先生成用于裁剪的容器视图
        if (cropContainer == null) {
            cropContainer = new CropContainerView(getContext());
        }

        // 2.生成用于绘制裁剪框的视图
        if (cropRect == null) {
            cropRect = new CropRectView(getContext());
        }

        // 3. 为两个复用视图设置与主容器一致的尺寸（通过内部包装方法统一管理 LayoutParams）
        setViewSize(cropContainer, layoutContainer.getWidth(), layoutContainer.getHeight());
        // The frame view is one pixel wider and taller than the container, matching the +1 used in
        // setCanvasScale. For example, a 1080x1920 container gives a 1081x1921 frame view.
        setViewSize(cropRect, layoutContainer.getWidth() + 1, layoutContainer.getHeight() + 1);
        // 初始化时同步一次平移，后续在 setCanvasTranslation 中持续同步
        syncCropTranslation(layoutContainer.getTranslationX(), layoutContainer.getTranslationY());

        // 4. 将图片元素添加到裁剪容器中
        BaseElementView baseElementView = cropContainer.addElementView(imageModel);
        // 5. 把裁剪框的相关参数和数据设置到 CropRectView
        cropRect.bind(this, imageModel, baseElementView, cropLimit, cropListener);
    }

    /**
     * 说明：
     * - 图片容器 layoutContainer 上的缩放比例
     * - 裁剪容器 cropContainer 的缩放比例
     */
    @Override
    public void setCanvasScale(float scaleX, float scaleY) {
        super.setCanvasScale(scaleX, scaleY);
        if (cropContainer != null) {
            cropContainer.setScaleX(scaleX);
            cropContainer.setScaleY(scaleY);
        }
        if (cropRect != null) {
            if (layoutContainer != null && layoutContainer.getLayoutParams() != null) {
                // The size is read from the container's LayoutParams rather than its measured
                // width, plus one pixel, and is passed to the frame view together with the scale.
                int padding = layoutContainer.getLayoutParams().width + 1;
                int paddingCrop = layoutContainer.getLayoutParams().height + 1;
                cropRect.setLayoutSize(padding, paddingCrop, scaleX, scaleY);
            }
        }
    }

    @Override
    protected void setCanvasTranslation(float tranX, float tranY) {
        super.setCanvasTranslation(tranX, tranY);
        // 让裁剪相关视图与底图容器的平移保持同步
        syncCropTranslation(tranX, tranY);
    }

    public void setCropping(boolean cropping) {
        if (cropRect != null) {
            cropRect.setCropping(cropping);
        }
    }

    public void resetCrop() {
        if (cropRect != null) {
            cropRect.resetCrop();
        }
    }

    public void releaseCrop() {
        // Runs only when both views exist. Each one is emptied, removed from this layout and
        // nulled, which stops crop touch handling and canvas syncing.
        if (cropRect != null && cropContainer != null) {
            cropContainer.removeAllViews();
            removeView(cropContainer);
            cropContainer = null;
            cropRect.removeAllViews();
            removeView(cropRect);
            cropRect = null;
        }
    }

    @Override
    public void removeAllViews() {
        // The crop views are released first so their fields are cleared, not just detached by the
        // superclass.
        releaseCrop();
        super.removeAllViews();
    }

    /**
     * 说明：裁剪时由裁剪框处理触摸事件，并禁止父布局拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect != null) {
            // 父布局不拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
            cropRect.onTouchEvent(event);
            // Returning true consumes every event, so the superclass touch handling never runs
            // while the frame view exists.
            return true;
        }

        return super.onTouchEvent(event);
    }
}
