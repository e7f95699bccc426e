/*
 * Edit overlay for image box elements. In crop mode it covers the canvas with a colour and cuts
 * the element's shape back out, using a mask bitmap when one is loaded and the element path
 * otherwise. Setting an element goes through loadMask, which fetches the mask asynchronously and
 * redraws when it arrives. Stretching also rescales the image inside the box, and every handle is
 * hidden in crop mode and for background elements.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

/**
 * 图片编辑类型编辑状态
 */
public class ImageBoxEditStatus<T extends ImageBoxElementModel> extends ElementEditStatus {
    private static final int coverColor = IxsatixApplication.getApplication().getResources().getColor(R.color.editor_image_box_element_cover_color);

    private final GDPaint maskPaint = new GDPaint();
    private final Matrix maskMatrix = new Matrix();
    /**
     * Reset to null at the start of each loadMask and set only when a load succeeds; while it is
     * null, the element path is drawn instead.
     */
    private Bitmap maskBitmap;

    public ImageBoxEditStatus(EditStatusConfig config, ElementEditListener listener) {
        super(config, listener);
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(IxsatixApplication.getContext().getResources().getColor(R.color.white));
    }

    @Override
    protected void onDrawAfter(CanvasWrapper canvas, BaseElement currentElement) {
        drawCropMask(canvas, (T) currentElement);
    }

    /**
     * 裁剪的时候加一层浮层
     */
    protected void drawCropMask(CanvasWrapper canvas, T currentElement) {
        // The cover goes into its own layer so that maskPaint's transfer mode acts only on that
        // layer, which restoreToCount then puts onto the canvas.
        super.onDrawAfter(canvas, currentElement);
        if (!currentElement.isCropMode()) {
            return;
        }
        int sc = canvas.getDelegate().saveLayer(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.getDelegate().drawColor(coverColor);
        maskPaint.setXfermode(8);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            float scale = currentElement.getGlobalScale();
            maskMatrix.reset();
            // Scales the bitmap from its pixel size to the element's display size, moves it to the
            // element position times the global scale, then applies the global transform.
            maskMatrix.postScale(currentElement.getDisplayWidth() / maskBitmap.getWidth(), currentElement.getDisplayHeight() / maskBitmap.getHeight());
            maskMatrix.postTranslate(currentElement.getX() * scale, currentElement.getY() * scale);
            maskMatrix.postConcat(currentElement.getGlobalTransformMatrix(true, false));
            canvas.getDelegate().drawBitmap(maskBitmap, maskMatrix, maskPaint);
        } else {
            canvas.getDelegate().drawPath(getElementPath(), maskPaint);
        }

        maskPaint.setXfermode(-1);
        canvas.getDelegate().restoreToCount(sc);
    }

    /**
     * Routes the base class's raw-typed call to the typed overload below, which adds the image
     * scaling.
     */
    @Override
    protected void applyStretch(BaseElement element, String stretchType, PointF center, float ratio) {
        applyStretch((T) element, stretchType, center, ratio);
    }

    /**
     * Sets the element, then clears the mask. Only a non-empty mask on an element in crop mode
     * starts a load, sized to the display size with the element's filter, and either outcome calls
     * notifyChanged.
     */
    public void loadMask(T element) {
        super.setElement(element);
        String mask = element.getMask();
        if (TextUtils.isEmpty(mask) || !element.isCropMode()) {
            maskBitmap = null;
            return;
        }

        maskBitmap = null;
        EditorManager.getInstance().getConfig().loadFilteredSized(mask, element.getFilter(), element.getDisplayWidth(), element.getDisplayHeight(), new BitmapCallback() {
            @Override
            public void onFailure() {
                maskBitmap = null;
                notifyChanged();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                maskBitmap = bitmap;
                notifyChanged();
            }
        });
    }

    protected void applyStretch(T element, String stretchType, PointF center, float ratio) {
        super.applyStretch(element, stretchType, center, ratio);
        // Content that is not both an image and an image resource goes to
        // adjustImageToWrapCropBounds(false). Otherwise the image transform scales on the
        // stretched axis only, so a horizontal ratio of 1.1 posts scale (1.1, 1).
        if (!element.isImageType() || !element.isImageResourceType()) {
            element.adjustImageToWrapCropBounds(false);
            return;
        }
        ElementTransform imageTransform = element.getImageTransform();
        boolean isHorizontal = "left_stretch".equals(stretchType)
                || "right_stretch".equals(stretchType);
        if (isHorizontal) {
            imageTransform.postScale(ratio, 1);
        } else {
            imageTransform.postScale(1, ratio);
        }
    }

    @Override
    public boolean isItemSkipped(EditStatusConfig.EditStatusItem item) {
        T element = (T) getElement();
        if (element == null) {
            return super.isItemSkipped(item);
        }
        // In crop mode and for background elements every handle is hidden, delete included.
        if (element.isCropMode()) {
            return true;
        }
        if (element.isBackgroundType()) {
            return true;
        }
        return super.isItemSkipped(item);
    }

    /**
     * Each element set here passes through loadMask, which either starts a mask load or clears the
     * mask.
     */
    @Override
    public void setElement(BaseElement element) {
        loadMask((T) element);
    }
}
