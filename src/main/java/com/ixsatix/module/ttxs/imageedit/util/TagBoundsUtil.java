/*
 * Computes a tag element's bounds from its text sub-element as a RectF of left, top, right and
 * bottom. Each edge starts at -1 as an unset marker, so with no text sub-element all four edges
 * stay -1.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;

public class TagBoundsUtil {
    public static RectF getTagBounds(TagElementModel tagModel) {
        RectF rectF = new RectF(-1, -1, -1, -1);
        TextElementModel textSubModel = tagModel.getTextSubElementModel();
        if (textSubModel != null) {
            // An edge still at the -1 marker takes the text box's value; otherwise it keeps the
            // smaller left or top and the larger right or bottom. Starting from the markers, text
            // at left 10, top 20, width 50 and height 8 gives (10, 20, 60, 28).
            if (FloatUtils.isAlmostEqual(rectF.left,-1)) {
                rectF.left = textSubModel.getLeft();
            } else if (rectF.left > textSubModel.getLeft()) {
                rectF.left = textSubModel.getLeft();
            }
            if (FloatUtils.isAlmostEqual(rectF.top,-1)) {
                rectF.top = textSubModel.getTop();
            } else if (rectF.top > textSubModel.getTop()) {
                rectF.top = textSubModel.getTop();
            }
            float requireRight = textSubModel.getLeft() + textSubModel.getWidth();
            if (FloatUtils.isAlmostEqual(rectF.right,-1)) {
                rectF.right = requireRight;
            } else if (rectF.right < requireRight) {
                rectF.right = requireRight;
            }
            float requireBottom = textSubModel.getTop() + textSubModel.getHeight();
            if (FloatUtils.isAlmostEqual(rectF.bottom,-1)) {
                rectF.bottom = requireBottom;
            } else if (rectF.bottom < requireBottom) {
                rectF.bottom = requireBottom;
            }

        }
        return rectF;
    }
}
