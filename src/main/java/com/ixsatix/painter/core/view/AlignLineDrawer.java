/*
 * Draws the current alignment guide lines onto a canvas with a 1dp anti-aliased stroke in the
 * painter's guide color. Before calling draw, callers set the lines with setAlignLines and the
 * canvas offset with setTranslation; the drawer keeps its own copy of the lines.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.R;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.ElementAlignLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素对齐辅助线的绘制工具类
 */
class AlignLineDrawer {
    /**
     * This is the drawer's own list, which setAlignLines clears and refills, so later changes to
     * the caller's list are not seen.
     */
    private final List<ElementAlignLine> alignLines = new ArrayList<>();
    private GDPaint paint;
    private float translateX;
    private float translateY;

    AlignLineDrawer() {
        Context context = IxsatixApplication.getContext();
        paint = new GDPaint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));
        paint.setColor(context.getResources().getColor(R.color.core_painter_element_align_line_color));

    }

    public void setTranslation(float dx, float dy) {
        translateX = dx;
        translateY = dy;
    }


    public void draw(CanvasWrapper canvasWrapper) {
        for (ElementAlignLine line : alignLines) {
            // 画布在X、Y轴都有平移时，按平移量修正辅助线的位置
            if (translateX == 0f || translateY == 0f) {
                // If either offset is zero, each guide is drawn exactly at its stored coordinates.
                canvasWrapper.getDelegate().drawLine(line.getStart().x, line.getStart().y,
                        line.getStop().x, line.getStop().y, paint);
            } else {
                // If both offsets are set, only guides that start on an edge are drawn. For
                // example, with offset (10, 20), a guide starting at y 0, such as (50,0)-(50,400),
                // is shifted left by translateX and its end pulled up by twice translateY, giving
                // (40,0)-(40,360).
                if (line.getStart().y == 0) {
                    canvasWrapper.getDelegate().drawLine(line.getStart().x - translateX, 0,
                            line.getStop().x - translateX, line.getStop().y - translateY * 2, paint);
                } else if (line.getStart().x == 0) {
                    // A guide starting at x 0 is handled the same way on the other axis: it is
                    // shifted up by translateY and its end pulled left by twice translateX.
                    canvasWrapper.getDelegate().drawLine(0, line.getStart().y - translateY,
                            line.getStop().x - translateX * 2, line.getStop().y - translateY, paint);
                }
            }
        }
    }

    /**
     * A null list leaves the drawer with no guides.
     */
    void setAlignLines(List<ElementAlignLine> alignLines) {
        this.alignLines.clear();
        if (alignLines != null) {
            this.alignLines.addAll(alignLines);
        }
    }

}
