/*
 * Measures a text element for Yoga layout. Available space is first clamped to the element's own
 * size unless the mode is exact or that axis adapts automatically. The element then computes its
 * size, and each fixed axis with a non-zero constraint is forced back to the constrained value.
 */
package com.ixsatix.painter.editor.measure;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.SizeF;

public class TextMeasureFunction implements YogaMeasureFunction {

    private TextElementModel element;

    public TextMeasureFunction(TextElementModel element) {
        this.element = element;
    }

    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {

        float elementWidth = element.getWidth(); // 元素自身宽度
        // Example: AT_MOST width 300 with element width 200 gives 200; an undefined (NaN) width
        // also gives 200.
        if (widthMode != YogaMeasureMode.EXACTLY && !element.autoAdaptiveHorizontal()) {
            width = Float.isNaN(width) ? elementWidth : Math.min(elementWidth, width);
        }
        // NaN can remain only for an exact or auto-adaptive axis; it becomes 0 before
        // calculateSize is called.
        if (Float.isNaN(width)) width = 0;

        float elementHeight = element.getHeight(); // 元素自身高度
        if (heightMode != YogaMeasureMode.EXACTLY && !element.autoAdaptiveVertical()) {
            height = Float.isNaN(height) ? elementHeight : Math.min(elementHeight, height);
        }
        if (Float.isNaN(height)) height = 0;

        SizeF sizeF = element.calculateSize(width, height);
        // A zero width keeps the computed value, so a fixed axis with no space is not collapsed to
        // nothing.
        if (!element.autoAdaptiveHorizontal() && !FloatUtils.isAlmostEqual(width, 0)) {
            sizeF.width = width;
        }
        if (!element.autoAdaptiveVertical() && !FloatUtils.isAlmostEqual(height, 0)) {
            sizeF.height = height;
        }
        return YogaMeasureOutput.make(sizeF.width, sizeF.height);
    }
}
