/*
 * Layout helpers for editor text elements. They fit a text box to a maximum extent, place it
 * against a rectangle while honoring rotation and alignment, and classify elements and groups as
 * text. fitToMaxSize makes two passes over the model's auto-size and wrap flags. Each pass is
 * followed by resetWidthHeightAndTextRect, so getWidth and getHeight reflect the new flags before
 * they are compared again. The group checks count TextElementModel entries among a
 * TextStickGroupElementModel's getAllElements(true).
 */
package com.ixsatix.painter.editor.util;

import android.graphics.RectF;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;

import java.util.Iterator;

public class TextElementUtil {

    /**
     * Switches the text between auto-adaptive size and word wrap so that it fits within maxSize
     * (height for vertical writing mode, width otherwise).
     */
    public static void fitToMaxSize(float maxSize, TextElementModel model) {
        // Vertical text is measured along its height and horizontal text along its width;
        // otherwise the two branches mirror each other.
        boolean vertical = model.isVerticalWritingMode();
        if (vertical) {
            // The text already reaches the limit while growing freely, so auto-sizing in that
            // direction is turned off.
            if (model.getHeight() >= maxSize && model.autoAdaptiveVertical()) {
                model.setAutoAdaptiveVertical(false);
            } else if (model.isWordWrap()) {
                // measure the text without wrapping on a copy
                TextElementModel probe = model.clone();
                // Measuring on a clone leaves the real model unchanged if the unwrapped text turns
                // out too long.
                probe.setAutoAdaptiveVertical(true);
                probe.resetWidthHeightAndTextRect();
                // The model switches from wrapping to auto-sizing only if the unwrapped text fits
                // strictly under maxSize. Example: with maxSize 300, a probe height of 280
                // switches; a height of 300 stays wrapped.
                if (probe.getHeight() < maxSize) {
                    model.setAutoAdaptiveVertical(true);
                    model.setWordWrap(false);
                }
            }
        } else if (model.getWidth() >= maxSize && model.autoAdaptiveHorizontal()) {
            model.setAutoAdaptiveHorizontal(false);
        } else if (model.isWordWrap()) {
            TextElementModel probe = model.clone();
            probe.setAutoAdaptiveHorizontal(true);
            probe.resetWidthHeightAndTextRect();
            if (probe.getWidth() < maxSize) {
                model.setAutoAdaptiveHorizontal(true);
                model.setWordWrap(false);
            }
        }
        // Recomputes the size from the flags set above before the second check.
        model.resetWidthHeightAndTextRect();
        if (vertical) {
            // If auto-sizing still overshoots, the text is clamped to maxSize and falls back to
            // wrapping. Example: a height of 340 with maxSize 300 becomes 300 with word wrap on.
            if (model.getHeight() >= maxSize && model.autoAdaptiveVertical()) {
                model.setHeight(maxSize);
                model.setAutoAdaptiveVertical(false);
                model.setWordWrap(true);
            }
        } else if (model.getWidth() >= maxSize && model.autoAdaptiveHorizontal()) {
            model.setWidth(maxSize);
            model.setAutoAdaptiveHorizontal(false);
            model.setWordWrap(true);
        }
        // Recomputes again so the text rect matches the final box, then calls autoAdjustsFontSize
        // on it.
        model.resetWidthHeightAndTextRect();
        model.autoAdjustsFontSize();
    }

    /**
     * Positions the text relative to rect according to its text alignment and rotation.
     * With anchorLeft set the text is always anchored as if it were left aligned.
     */
    public static void alignToRect(TextElementModel model, RectF rect, boolean anchorLeft) {
        String textAlign = model.getTextAlign();
        // Centered text, unless anchorLeft is set, simply shares the rect's center, with no
        // rotation correction.
        if (!anchorLeft && "center".equals(textAlign)) {
            model.setLeft(rect.centerX() - model.getWidth() / 2.0F);
            model.setTop(rect.centerY() - model.getHeight() / 2.0F);
            return;
        }
        SizeF offset = new SizeF();
        PointF center = new PointF(rect.centerX(), rect.centerY());
        // These are half of how much the text box exceeds, or falls short of, rect in each
        // dimension.
        float halfWidthDelta = (model.getWidth() - rect.width()) / 2.0F;
        float halfHeightDelta = (model.getHeight() - rect.height()) / 2.0F;
        // project the size deltas onto the rotated axes
        double widthDelta = halfWidthDelta;
        // The width delta is projected onto the rotated x axis (angle θ) and the height delta onto
        // the rotated y axis (θ + π/2). Example: at rotation 0, with the model 200 wide and rect
        // 100 wide, widthDx = 50 and widthDy = 0.
        float widthDx = (float) (Math.cos(model.getTransform().getRotationRadians()) * widthDelta);
        float widthDy = (float) (widthDelta * Math.sin(model.getTransform().getRotationRadians()));
        double heightDelta = halfHeightDelta;
        float heightDx = (float) (Math.cos(model.getTransform().getRotationRadians() + Math.PI / 2) * heightDelta);
        float heightDy = (float) (heightDelta * Math.sin(model.getTransform().getRotationRadians() + Math.PI / 2));
        // Adding the width projection keeps the left edges together; subtracting it, for any
        // alignment other than left without anchorLeft, keeps the right edges together. The height
        // projection is always added, which keeps the top edges together. Example: a rect from 0
        // to 100 and a model 200 wide give left = 0 when left-aligned and left = -100 when
        // right-aligned.
        if (!"left".equals(model.getTextAlign()) && !anchorLeft) {
            offset.width = -widthDx + heightDx;
            offset.height = -widthDy + heightDy;
        } else {
            offset.width = widthDx + heightDx;
            offset.height = widthDy + heightDy;
        }
        center.x += offset.width;
        center.y += offset.height;
        // Converts the shifted center back into the model's left and top.
        model.setLeft(center.x - model.getWidth() / 2.0F);
        model.setTop(center.y - model.getHeight() / 2.0F);
    }

    /**
     * 判断元素是不是文字组件，
     * 当前包含以下类型：TextElementModel；TextStickGroupElementModel；TagElementModel
     */
    public static boolean isTextElement(BaseElement element) {
        return element instanceof TextElementModel || element instanceof TextStickGroupElementModel || element instanceof TagElementModel;
    }

    /**
     * Returns true if the group is a TextStickGroupElementModel with exactly one text child.
     */
    public static boolean hasSingleTextChild(BaseGroupElement parent)  {
        // Any other group type, and null, returns false.
        if (!(parent instanceof TextStickGroupElementModel)) {
            return false;
        }

        int textNumber = 0;
        Iterator<BaseElement> iterator = parent.getAllElements(true).iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof TextElementModel) {
                // Stops at the second text child, since the answer is already false.
                if (++textNumber > 1) {
                    break;
                }
            }
        }

        // Zero text children also returns false.
        return textNumber == 1;
    }

    /**
     * Negation of {@link #hasSingleTextChild(BaseGroupElement)}.
     */
    public static boolean lacksSingleTextChild(BaseGroupElement group) {
        return !hasSingleTextChild(group);
    }

}
