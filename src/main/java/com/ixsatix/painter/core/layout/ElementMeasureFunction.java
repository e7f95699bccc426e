/*
 * Yoga measure callback that sizes a leaf node from its element's own width and height, bounded by
 * the layout constraints.
 */
package com.ixsatix.painter.core.layout;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.ixsatix.painter.core.model.BaseElement;

public class ElementMeasureFunction implements YogaMeasureFunction {

    private BaseElement element;

    public ElementMeasureFunction(BaseElement element) {
        this.element = element;
    }

    /**
     * Each axis is handled independently. EXACTLY takes the given size, and AT_MOST caps the
     * element size, so a 250-wide element under AT_MOST 200 measures 200 wide. Any other mode
     * keeps the element's own size.
     */
    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMeasureMode, float height, YogaMeasureMode heightMeasureMode) {
        // 1、默认使用原本的宽高
        float w = element.getWidth();
        float h = element.getHeight();

        // 2、根据给定的宽高约束类型，来调整宽
        if (widthMeasureMode == YogaMeasureMode.EXACTLY) {
            // 宽精确约束，直接使用给定的宽
            w = width;
        } else if (widthMeasureMode == YogaMeasureMode.AT_MOST) {
            // 宽最多约束，这里给的是[0,max]
            w = Math.min(width, w);
        }

        // 3、根据给定的宽高约束类型，来调整高
        if (heightMeasureMode == YogaMeasureMode.EXACTLY) {
            // 高精确约束，直接使用给定的高
            h = height;
        } else if (heightMeasureMode == YogaMeasureMode.AT_MOST) {
            // 高最多约束
            h = Math.min(height, h);
        }
        return YogaMeasureOutput.make(w, h);
    }
}
