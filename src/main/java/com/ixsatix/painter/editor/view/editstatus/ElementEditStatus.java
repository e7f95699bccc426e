/*
 * Draws edit handles around a selected element and turns handle gestures into edits. Taps, scale
 * and rotation drags, and translate drags go to an ElementEditListener, while the four stretch
 * handles resize one axis of the element here. A stretch begins in onItemDown, which records where
 * the finger sits in the element's rotated frame. Each onItemScroll then derives a size ratio from
 * the new finger position, moves the centre so the opposite edge stays put, and calls
 * applyStretch. isItemSkipped chooses which handles show, from the element's abilities and
 * displayed size.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素普通编辑状态
 */
public class ElementEditStatus<T extends BaseElement> extends EditStatusItemView<T> {

    /**
     * Display-size thresholds in pixels, converted once at class load. Below 20dp a stretch handle
     * is hidden, up to 48dp its regular icon shows, and above 48dp its small icon shows.
     */
    private static final int sizeThresholdLarge = DensityUtils.dpToPx(IxsatixApplication.getContext(), 48);
    private static final int sizeThresholdSmall = DensityUtils.dpToPx(IxsatixApplication.getContext(), 20);

    /**
     * createBuilder adds each stretch key twice, once with a regular and once with a small
     * drawable. isItemSkipped compares an item's resource id with these constants so only one of
     * each pair shows.
     */
    private static final int stretchHorizontalIcon = R.drawable.editor_ic_stretch_horizontal;
    private static final int stretchVerticalIcon = R.drawable.editor_ic_stretch_vertical;
    private static final int stretchHorizontalSmallIcon = R.drawable.editor_ic_stretch_horizontal_small;
    private static final int stretchVerticalSmallIcon = R.drawable.editor_ic_stretch_vertical_small;

    /**
     * When true, isItemSkipped shows every handle whose key it does not otherwise handle, whatever
     * the element's size.
     */
    public boolean locked = false;

    /**
     * A null listener only skips the callbacks; stretch handles still resize the element.
     */
    public ElementEditStatus(EditStatusConfig config, final ElementEditListener<T> listener) {
        super(config);
        setOnEditStatusListener(new OnEditStatusListener() {
            // Stretch state in canvas units, shared by onItemDown and onItemScroll: scaledSize is
            // the current half size along the dragged axis, and startOffset is how far beyond the
            // edge the finger went down.
            float scaledSize;
            float startOffset;

            @Override
            public void onItemTap(EditStatusConfig.EditStatusItem item) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }

            // Only the scale and rotation keys act here, and they forward their deltas unchanged;
            // nothing happens while no element is set.
            @Override
            public void onItemMove(EditStatusConfig.EditStatusItem item, float deltaScale, float deltaAngle) {
                T element = getElement();
                if (element == null) {
                    return;
                }
                if ("scale".equals(item.getKey())) {
                    if (listener != null) {
                        listener.onScale(element, deltaScale);
                    }
                } else if ("rotation".equals(item.getKey())) {
                    if (listener != null) {
                        listener.onRotate(element, deltaAngle);
                    }
                }
            }

            // Translate drags are passed through whole, stretch keys are handled below, and any
            // other key is ignored.
            @Override
            public void onItemScroll(EditStatusConfig.EditStatusItem item, float fromX, float fromY, float x0, float y0, float x1, float y1) {
                T element = getElement();
                if (element == null) {
                    return;
                }
                final String key = item.getKey();
                if ("translate".equals(key)) {
                    if (listener != null) {
                        listener.onTranslate(element, fromX, fromY, x0, y0, x1, y1);
                    }
                    return;
                }
                if (!"top_stretch".equals(key)
                        && !"bottom_stretch".equals(key)
                        && !"left_stretch".equals(key)
                        && !"right_stretch".equals(key)) {
                    return;
                }

                // Maps the current finger point into the element's local frame: the centre moves
                // to the origin and the rotation is undone, so local x runs along the width and
                // local y along the height.
                final PointF center = element.getElementCenterInCanvas(true);
                ElementTransform transform = element.getTransform(true);
                Matrix rm = new Matrix();
                rm.postRotate(-transform.getRotationDegree());
                Matrix translationMatrix = new Matrix();
                translationMatrix.postTranslate(-center.x, -center.y);
                translationMatrix.postConcat(rm);
                float[] pts = new float[]{x1, y1};
                translationMatrix.mapPoints(pts);

                float distance = 0;
                // Each key reacts only when the finger is on its own side of the centre; for
                // example, top needs a negative local y. distance is then the finger's positive
                // distance from the centre along that axis.
                switch (key) {
                    case "top_stretch":
                        if (pts[1] >= 0) {
                            return;
                        }
                        distance = -pts[1];
                        break;
                    case "bottom_stretch":
                        if (pts[1] <= 0) {
                            return;
                        }
                        distance = pts[1];
                        break;
                    case "left_stretch":
                        if (pts[0] >= 0) {
                            return;
                        }
                        distance = -pts[0];
                        break;
                    case "right_stretch":
                        if (pts[0] <= 0) {
                            return;
                        }
                        distance = pts[0];
                        break;
                }

                // Example: a 200-wide element grabbed 10 past its right edge gives scaledSize 100
                // and startOffset 10. A finger at local x 130 gives distance 120 and dstSize 220
                // (the moved edge at 120 plus the fixed opposite half of 100), so the ratio is 220
                // / 200 = 1.1.
                distance = distance - startOffset;
                float dstSize = scaledSize + distance;
                float scaleRatio = dstSize / (2 * scaledSize);

                // 最小尺寸限制
                float minSize = EditGuard.getInstance().getSelectedCount() / element.getGlobalScale();

                // The ratio is raised when it would take the height (top and bottom keys) or the
                // width (left and right keys) below minSize.
                if (!"left_stretch".equals(key) && !"right_stretch".equals(key)) {
                    if (element.getHeight() * scaleRatio < minSize) {
                        scaleRatio = minSize / element.getHeight();
                    }
                } else if (element.getWidth() * scaleRatio < minSize) {
                    scaleRatio = minSize / element.getWidth();
                }

                // NaN arises from 0 / 0 when scaledSize is zero. A ratio within 0.001 of 1 causes
                // no edit and leaves scaledSize untouched.
                if (Float.isNaN(scaleRatio) || Math.abs(scaleRatio - 1.0f) < 0.001) {
                    return;
                }
                // Keeps scaledSize at the new half size (110 in the example), so the next step
                // measures against the resized element.
                scaledSize *= scaleRatio;
                // offset is half the size change laid along the rotated width axis, or along the
                // height axis at rotation plus 90 degrees. With width 200, ratio 1.1 and no
                // rotation it is (10, 0).
                float[] offset = new float[2];
                if ("left_stretch".equals(key)
                        || "right_stretch".equals(key)) {
                    double destDeltaWidth = (element.getWidth() * scaleRatio - element.getWidth()) / 2.0f;
                    offset[0] = (float) (destDeltaWidth * Math.cos(transform.getRotationRadians()));
                    offset[1] = (float) (destDeltaWidth * Math.sin(transform.getRotationRadians()));
                } else {
                    double destDeltaHeight = (element.getHeight() * scaleRatio - element.getHeight()) / 2.0f;
                    offset[0] = (float) (destDeltaHeight * Math.cos(transform.getRotationRadians() + Math.PI / 2));
                    offset[1] = (float) (destDeltaHeight * Math.sin(transform.getRotationRadians() + Math.PI / 2));
                }

                // Moving the centre by that half change toward the dragged side (backwards for
                // left and top) keeps the opposite edge fixed.
                PointF destCenter = element.getElementCenterInCanvas(false);
                if ("left_stretch".equals(key)
                        || "top_stretch".equals(key)) { //伸缩键位于左和上时，反向处理
                    destCenter.x = destCenter.x - offset[0] * transform.getScale();
                    destCenter.y = destCenter.y - offset[1] * transform.getScale();
                } else {
                    destCenter.x = destCenter.x + offset[0] * transform.getScale();
                    destCenter.y = destCenter.y + offset[1] * transform.getScale();
                }
                applyStretch(element, key, destCenter, scaleRatio);
                element.markStretchGesture(); // 标记为拉伸手势

                if (listener != null) {
                    listener.onStretch(item);
                }
            }

            // Seeds the stretch state for onItemScroll on each press of a stretch handle; other
            // keys do nothing.
            @Override
            public void onItemDown(EditStatusConfig.EditStatusItem item, float x, float y) {
                T element = getElement();
                if (element == null) {
                    return;
                }
                final String key = item.getKey();
                if (!"top_stretch".equals(key)
                        && !"bottom_stretch".equals(key)
                        && !"left_stretch".equals(key)
                        && !"right_stretch".equals(key)) {
                    return;
                }
                RectF rect = element.getElementRectInCanvas(true, new RectF());
                final PointF center = element.getElementCenterInCanvas(true);
                ElementTransform transform = element.getTransform(true);
                Matrix rm = new Matrix();
                rm.postRotate(-transform.getRotationDegree());
                Matrix translationMatrix = new Matrix();
                translationMatrix.postTranslate(-center.x, -center.y);
                translationMatrix.postConcat(rm);
                float[] pts = new float[]{x, y};
                translationMatrix.mapPoints(pts);
                // Horizontal keys measure local x against half the on-canvas rect width, and
                // vertical keys measure local y against half its height.
                if ("left_stretch".equals(key)
                        || "right_stretch".equals(key)) {
                    scaledSize = Math.abs(pts[0]);
                    startOffset = scaledSize - rect.width() / 2;
                } else {
                    scaledSize = Math.abs(pts[1]);
                    startOffset = scaledSize - rect.height() / 2;
                }
                // Leaves scaledSize at half the rect size: a 200-wide rect pressed at local x 110
                // gives 110, then startOffset 10, then scaledSize 100.
                scaledSize -= startOffset;
            }
        });
    }

    public static EditStatusConfig createConfig() {
        EditStatusConfig.EditStatusConfigBuilder builder = createBuilder();
        return builder.build();
    }

    /**
     * Adds each stretch key with both of its drawables, then the delete, rotation, scale and
     * translate handles, and passes the scale, rotation and translate keys to setKeys.
     */
    public static EditStatusConfig.EditStatusConfigBuilder createBuilder() {
        EditStatusConfig.EditStatusConfigBuilder builder = new EditStatusConfig.EditStatusConfigBuilder();
        builder.addItem(stretchHorizontalIcon, 1, "top_stretch", true);
        builder.addItem(stretchHorizontalIcon, 5, "bottom_stretch", true);
        builder.addItem(stretchVerticalIcon, 7, "left_stretch", true);
        builder.addItem(stretchVerticalIcon, 3, "right_stretch", true);

        builder.addItem(stretchHorizontalSmallIcon, 1, "top_stretch", true);
        builder.addItem(stretchHorizontalSmallIcon, 5, "bottom_stretch", true);
        builder.addItem(stretchVerticalSmallIcon, 7, "left_stretch", true);
        builder.addItem(stretchVerticalSmallIcon, 3, "right_stretch", true);

        builder.addItem(R.drawable.editor_ic_delete, 0, "delete");
        builder.addItem(R.drawable.editor_ic_rotation, 5, DensityUtils.dpToPx(IxsatixApplication.getContext(), 28), "rotation");
        builder.addItem(R.drawable.editor_ic_circle_dot, 4, "scale");
        builder.addItem(R.drawable.editor_ic_translate, 3, DensityUtils.dpToPx(IxsatixApplication.getContext(), 28), "translate");

        List<String> keys = new ArrayList<>();
        keys.add("scale");
        keys.add("rotation");
        keys.add("translate");
        builder.setKeys(keys);

        return builder;
    }

    /**
     * Resizes only the stretched axis around the given canvas centre. For example, width 200,
     * ratio 1.1 and centre x 500 give width 220 and left 390, which is then made relative to the
     * parent by subtracting its x and y.
     */
    protected void applyStretch(T element, String stretchType, PointF center, float ratio) {
        float destWidth;
        float destHeight;
        float destLeft;
        float destTop;
        if ("left_stretch".equals(stretchType)
                || "right_stretch".equals(stretchType)) {
            destWidth = element.getWidth() * ratio;
            destHeight = element.getHeight();
            destLeft = center.x - destWidth / 2;
            destTop = center.y - element.getHeight() / 2;
        } else {
            destWidth = element.getWidth();
            destHeight = element.getHeight() * ratio;
            destLeft = center.x - element.getWidth() / 2;
            destTop = center.y - destHeight / 2;
        }

        // 要减去group的坐标
        destLeft = destLeft - element.getParent().getX();
        destTop = destTop - element.getParent().getY();

        element.setLeft(destLeft);
        element.setTop(destTop);
        element.setWidth(destWidth);
        element.setHeight(destHeight);
        element.notifyOnStretch(0, 0);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isItemSkipped(EditStatusConfig.EditStatusItem item) {
        // Every handle is hidden while a gesture is in progress.
        if (isGestureOperating()) {
            return true;
        }

        final T element = getElement();
        if (element == null) {
            return super.isItemSkipped(item);
        }
        final String key = item.getKey();
        // Delete is always shown; scale, rotation and translate follow the element's matching
        // ability.
        if (TextUtils.equals(key, "delete")) {
            return false;
        } else if (TextUtils.equals(key, "scale")) {
            return !element.isResizable();

        } else if (TextUtils.equals(key, "rotation")) {
            return !element.isRotatable();
        } else if (TextUtils.equals(key, "translate")) {
            return !element.isDragable();
        }

        // Top and bottom handles check the width, and left and right handles check the height. A
        // 30dp width shows the regular top and bottom icon and hides the small one, while a 60dp
        // width does the reverse.
        final float width = element.getDisplayWidth();
        final float height = element.getDisplayHeight();
        final int resId = item.getResourceId();
        if ("top_stretch".equals(key) || "bottom_stretch".equals(key)) {
            if (!element.isResizeVerticalEnable()) {
                return true;
            }
            if (width < sizeThresholdSmall) {  //小于20dp
                return true;
            }
            if (width <= sizeThresholdLarge) {  //不大于48dp
                return resId != stretchHorizontalIcon;
            }
            return resId != stretchHorizontalSmallIcon;
        } else if ("left_stretch".equals(key) || "right_stretch".equals(key)) {
            if (!element.isResizeHorizontalEnable()) {
                return true;
            }
            if (height < sizeThresholdSmall) {  //小于20dp
                return true;
            }
            if (height <= sizeThresholdLarge) {  //不大于48dp
                return resId != stretchVerticalIcon;
            }
            return resId != stretchVerticalSmallIcon;
        } else if (locked) {
            return false;
        }
        // Other keys show when locked; otherwise they hide if either side is at most 48dp, so a 40
        // by 100dp element hides them.
        return width <= sizeThresholdLarge || height <= sizeThresholdLarge;
    }


    @Override
    protected boolean isScaleAction() {
        EditStatusConfig.EditStatusItem selectedItem = getSelectedItem();
        return selectedItem != null && TextUtils.equals("scale", selectedItem.getKey());
    }

    /**
     * Every callback has a default: scale, move and rotate are applied to the element itself
     * (scale about (0, 0), the move negated), click and stretch do nothing.
     */
    public interface ElementEditListener<T extends BaseElement> {
        default void onScale(T element, float scaleFactor) {
            element.onScale(scaleFactor, 0, 0, true);
        }

        default void onTranslate(T element, float startX, float startY, float endX, float endY, float curX, float curY) {
            element.onTranslate(-startX, -startY, endX, endY, curX, curY, true);
        }

        default void onStretch(EditStatusConfig.EditStatusItem item) {
        }

        default void onRotate(T element, float deltaAngle) {
            element.onRotate(deltaAngle, true);
        }

        default void onItemClick(EditStatusConfig.EditStatusItem item) {
        }
    }
}
