/*
 * Computes nine-patch border sizes and scales from an element's image slice, its width or height
 * and its border width. With no slice, every method returns a neutral value: 0 for pixels, 1 for
 * scales. Each method picks its axis by comparing the slice sum with the element extent on each
 * axis, and ties go to horizontal. getInnerBorderScale feeds getNinePatchBorderScale into the same
 * formula that getNinePatchSliceScale uses.
 */
package com.ixsatix.painter.editor.util;

import com.ixsatix.painter.core.model.ImageSlice;
import com.ixsatix.painter.core.render.properties.ninepatch.NinePatchRenderProperties;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;

public class NinePatchScaleUtil {

    /**
     * Each of the four slice insets is multiplied by the slice scale and the largest is returned,
     * e.g. insets left 10, right 20, top 5, bottom 5 at scale 2 give 40.
     */
    public static float getNinePatchBorderPixels(float ratio, NinePatchRenderProperties ninePatchRenderElement) {
        if (ninePatchRenderElement.getNinePatchRenderImageSlice() == null) {
            return 0;
        }
        else {
            float min;
            min = getNinePatchSliceScale(ratio, ninePatchRenderElement);
            float imageWidth  = ninePatchRenderElement.getNinePatchRenderImageSlice().getLeft() * min;
            float imageWidth2 = ninePatchRenderElement.getNinePatchRenderImageSlice().getRight() * min;
            float imageHeight = ninePatchRenderElement.getNinePatchRenderImageSlice().getTop() * min;
            float imageHeight2= ninePatchRenderElement.getNinePatchRenderImageSlice().getBottom() * min;
            return Math.max(Math.max(imageWidth, imageWidth2), Math.max(imageHeight, imageHeight2));
        }
    }

    /**
     * The border width as a share of the slice's largest value is applied to the (ratio + 1) times
     * left or top slice, then divided by the extent times the ratio, e.g. border 10, max 20 gives
     * 0.5; horizontalRatio 1, left 20 gives 20; width 100 gives 100, so 0.2.
     */
    public static float getNinePatchBorderScale(NinePatchRenderProperties ninePatchRenderElement) {
        ImageSlice ninePatchRenderImageSlice = ninePatchRenderElement.getNinePatchRenderImageSlice();
        if (ninePatchRenderImageSlice == null) {
            return 1;
        } else {
            float horizontalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalSum() / ninePatchRenderElement.getWidth();
            float verticalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalSum() / ninePatchRenderElement.getHeight();
            float value = ninePatchRenderElement.getNinePatchRenderBorderWidth() / ninePatchRenderElement.getNinePatchRenderImageSlice().getMaxValue();
            float maxBorderWidth;
            if (horizontalValue >= verticalValue) {
                maxBorderWidth = value * ((ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio() + 1) * ninePatchRenderElement.getNinePatchRenderImageSlice().getLeft());
                // value is reused here: it now holds the denominator, not the border share.
                value = ninePatchRenderElement.getWidth() * ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio();
            } else {
                maxBorderWidth = value * ((ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio() + 1) * ninePatchRenderElement.getNinePatchRenderImageSlice().getTop());
                value = ninePatchRenderElement.getHeight() * ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio();
            }
            value = maxBorderWidth / value;
            // The result is clamped to [0, 1]; a NaN fails both comparisons and is returned as is.
            if (value <= 0) {
                return 0;
            } else if (value >= 1) {
                return 1;
            } else {
                return value;
            }
        }
    }

    /**
     * The scale is ratio times the extent times the axis ratio, over (axis ratio + 1) times the
     * left or top slice, e.g. ratio 0.2, width 100, horizontalRatio 1, left 20 gives 20 / 40 =
     * 0.5.
     */
    private static float getNinePatchSliceScale(float ratio, NinePatchRenderProperties ninePatchRenderElement) {
        if (ninePatchRenderElement.getNinePatchRenderImageSlice() == null) {
            return 1;
        }
        float maxSlice, maxPadding, sliceScale;
        float horizontalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalSum() / ninePatchRenderElement.getWidth();
        float verticalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalSum() / ninePatchRenderElement.getHeight();
        if (horizontalValue >= verticalValue) {
            maxSlice = ratio * ninePatchRenderElement.getWidth()
                    * ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio();
            maxPadding = ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio() + 1;
            sliceScale = ninePatchRenderElement.getNinePatchRenderImageSlice().getLeft();
        } else {
            maxSlice = ratio * ninePatchRenderElement.getHeight()
                    * ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio();
            maxPadding = ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio() + 1;
            sliceScale = ninePatchRenderElement.getNinePatchRenderImageSlice().getTop();
        }
        return maxSlice / (maxPadding * sliceScale);
    }

    /**
     * Only InnerBorderElementModel gets a computed value; any other type gets 1. The ratio comes
     * from getNinePatchBorderScale, so the 0.2 from that example with the same slice yields 0.5.
     */
    public static float getInnerBorderScale(NinePatchRenderProperties ninePatchRenderElement) {
        if (!(ninePatchRenderElement instanceof InnerBorderElementModel)) {
            return 1;
        } else if (ninePatchRenderElement.getNinePatchRenderImageSlice() == null) {
            return 1;
        } else {
            float maxSlice, maxPadding, sliceScale;
            float ratio = getNinePatchBorderScale(ninePatchRenderElement);
            float horizontalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalSum() / ninePatchRenderElement.getWidth();
            float verticalValue = ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalSum() / ninePatchRenderElement.getHeight();
            if (horizontalValue >= verticalValue) {
                maxSlice = ratio * ninePatchRenderElement.getWidth()
                        * ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio();
                maxPadding = ninePatchRenderElement.getNinePatchRenderImageSlice().getHorizontalRatio() + 1;
                sliceScale = ninePatchRenderElement.getNinePatchRenderImageSlice().getLeft();
            } else {
                maxSlice = ratio * ninePatchRenderElement.getHeight()
                        * ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio();
                maxPadding = ninePatchRenderElement.getNinePatchRenderImageSlice().getVerticalRatio() + 1;
                sliceScale = ninePatchRenderElement.getNinePatchRenderImageSlice().getTop();
            }
            return maxSlice / (maxPadding * sliceScale);
        }
    }
}
