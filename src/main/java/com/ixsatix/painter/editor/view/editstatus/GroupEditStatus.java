/*
 * Edit overlay for group elements that never shows stretch handles. When a sub-element is
 * selected, it strokes that sub-element's outline over the group with paint2, unless flagHidden is
 * set or TextElementUtil.lacksSingleTextChild returns false for the group.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.RectSizing;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.util.TextElementUtil;

/**
 * 组合元素编辑状态视图，不包含拉伸
 */
public class GroupEditStatus<T extends BaseGroupElement> extends ElementEditStatus<T> {

    /**
     * Stroke paint for the sub-element outline; updatePath sets its colour, width and path effect
     * from the fallback config in the constructor.
     */
    private final GDPaint paint2 = new GDPaint();

    /**
     * Hides the outline that marks the selected sub-element.
     */
    private boolean flagHidden;

    public GroupEditStatus(EditStatusConfig config, ElementEditListener<T> listener) {
        super(config, listener);
        updatePath();
    }

    /**
     * Traces the element's canvas rect as a closed four-corner path and maps it through the
     * element's global transform, so the outline follows rotation and scale. A minSize of zero or
     * less leaves the rect as measured.
     */
    private Path buildOutlinePath(BaseElement element, int minSize, boolean isAbsolute) {
        Path path = new Path();
        RectF rectF = element.getElementRectInCanvas(isAbsolute, new RectF());
        if (minSize > 0) {
            RectSizing.enforceMinSize(rectF, minSize);
        }
        float[] pts = RectSizing.toCornerPoints(rectF);
        path.moveTo(pts[0], pts[1]);
        path.lineTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        path.lineTo(pts[6], pts[7]);
        path.close();
        Matrix matrix = element.getGlobalTransformMatrix(isAbsolute, false);
        return mapViewMatrixPath(matrix, path);
    }

    public void setFlagHidden(boolean flagHidden) {
        this.flagHidden = flagHidden;
    }

    private void updatePath() {
        paint2.setAntiAlias(true);
        paint2.setStyle(GDPaint.Style.STROKE);
        EditStatusConfig editStatusConfig = getConfig().getFallbackConfig();
        paint2.setColor(editStatusConfig.getLineColor());
        paint2.setStrokeWidth(editStatusConfig.getLineWidth());
        paint2.setPathEffect(editStatusConfig.getPathEffect());
    }


    /**
     * 绘制高亮编辑元素
     */
    @Override
    protected void onDrawBefore(CanvasWrapper canvas, T element) {
        super.onDrawBefore(canvas, element);
        BaseElement subElement = element.getCurrentSelectedSubElement();
        if (subElement == null || flagHidden) {
            return;
        }
        if (!TextElementUtil.lacksSingleTextChild(element)) {
            return;
        }
        // Passing -1 keeps the outline at the sub-element's measured size.
        Path path = buildOutlinePath(subElement, -1, true);
        canvas.getDelegate().drawPath(path, paint2);
    }

    @Override
    public boolean isItemSkipped(EditStatusConfig.EditStatusItem item) {
        T element = getElement();
        if (element == null) {
            return super.isItemSkipped(item);
        }
        String key = item.getKey();
        // Stretch keys are hidden for every group; all other keys follow the base rules.
        if ("top_stretch".equals(key)
                || "bottom_stretch".equals(key)
                || "left_stretch".equals(key)
                || "right_stretch".equals(key)) {
            return true;
        }
        return super.isItemSkipped(item);
    }
}
