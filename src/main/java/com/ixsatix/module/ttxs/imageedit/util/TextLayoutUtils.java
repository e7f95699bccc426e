/*
 * Keeps a text element's surroundings consistent when its content changes inside a group.
 * editTextWithNeighbors records the element's rect, the top group's rect, its neighbors and the
 * parent's element box before calling onBeforeChange, and then realigns the text to its old rect.
 * After that it pushes siblings to the right by the width change and siblings below by the height
 * change, resizes the nine-patch background by the box change, and refits the top group around its
 * old center before onAfterChange. Text without a top group is only realigned.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.TextElementUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLayoutUtils {
    /**
     * Returns null unless the parent is a BaseGroupElement; bgEle is passed to getElementsBoxRectF
     * and may be null.
     */
    public static RectF getGroupBoxRect(ElementContainer parent, BaseElement bgEle) {
        if (parent == null) {
            return null;
        }
        if (parent instanceof BaseGroupElement) {
            return ((BaseGroupElement) parent).getElementsBoxRectF(bgEle);
        }
        return null;
    }

    private static List<BaseElement> findSiblingElements(TextElementModel model, boolean toRight) {
        List<BaseElement> result = new ArrayList<>();
        ElementContainer parent = model.getParent();
        // Only non-flex GroupElementModel parents yield neighbors. The model is removed from a
        // copy, so the group's own list is unchanged.
        if (!(parent instanceof GroupElementModel)) {
            return result;
        }
        GroupElementModel groupParent = (GroupElementModel) parent;
        if (groupParent.isFlexType()) {
            return result;
        }

        List<BaseElement> allElements = new ArrayList<>(groupParent.getElements());
        allElements.remove(model);

        collectNeighbors(model, result, allElements, toRight);
        return result;
    }

    // Recursively collects non-overlapping siblings lying to the right of (or below) the element
    private static void collectNeighbors(BaseElement element, List<BaseElement> siblings, List<BaseElement> allSiblings, boolean toRight) {
        if (allSiblings.size() == 0) {
            return;
        }
        List<BaseElement> neighbors = new ArrayList<>();
        RectF baseRect = element.getTransformRectInParent(false, false);
        Iterator<BaseElement> it = allSiblings.iterator();
        while (it.hasNext()) {
            BaseElement sibling = it.next();
            if (element == sibling) {
                continue;
            }
            RectF siblingRect = sibling.getTransformRectInParent(false, false);
            // Siblings overlapping the base rect are skipped in either direction.
            if (RectF.intersects(siblingRect, baseRect)) {
                continue;
            }

            boolean include = false;
            if (toRight) {
                // To the right means the vertical ranges overlap strictly and the sibling starts
                // at or past the base's right edge. Example: base (0,0,100,50) and sibling
                // (120,40,200,90) give 0<90, 40<50 and 120≥100, so the sibling is included.
                include = baseRect.top < siblingRect.bottom && siblingRect.top < baseRect.bottom && siblingRect.left >= baseRect.right;
            } else {
                include = baseRect.left < siblingRect.right && siblingRect.left < baseRect.right && siblingRect.top >= baseRect.bottom;
            }
            if (include) {
                neighbors.add(sibling);
                // Removing the sibling from the pool collects it only once. The recursion then
                // picks up siblings beyond it, so a whole chain moves together.
                it.remove();
            }
        }

        siblings.addAll(neighbors);
        for (BaseElement neighbor : neighbors) {
            collectNeighbors(neighbor, siblings, allSiblings, toRight);
        }
    }

    private static void fitGroupToRect(BaseGroupElement groupElement, RectF rectF) {
        // Layout runs first so the measured rect reflects the edited children and the moved
        // neighbors.
        groupElement.layout();

        RectF groupRectInParent = new RectF();
        groupElement.getElementRectInParent(false, groupRectInParent);

        groupElement.setWidth(groupRectInParent.width());
        groupElement.setHeight(groupRectInParent.height());


        // rectF is the group rect from before the edit, so the group stays centered where it was.
        groupElement.setLeft(rectF.centerX() - groupElement.getWidth() / 2f);
        groupElement.setTop(rectF.centerY() - groupElement.getHeight() / 2f);
    }

    private static void moveNinePatchBg(NinePatchElementModel bgElement, RectF baseRect, RectF compareRect) {
        if (bgElement == null || baseRect == null || compareRect == null) {
            return;
        }
        // The background moves by the box's offset and grows by its size change. Example: a box
        // widening from 100 to 130 widens the background by 30.
        float dx = compareRect.left - baseRect.left;
        float dy = compareRect.top - baseRect.top;
        float dwidth = compareRect.width() - baseRect.width();
        float dheight = compareRect.height() - baseRect.height();

        bgElement.setLeft(bgElement.getLeft() + dx);
        bgElement.setTop(bgElement.getTop() + dy);
        bgElement.setWidth(bgElement.getWidth() + dwidth);
        bgElement.setHeight(bgElement.getHeight() + dheight);
    }

    /**
     * model and changeListener must be non-null; both are used without checks.
     */
    public static void editTextWithNeighbors(TextElementModel model, TextChangeListener changeListener) {
        ElementContainer parent = model.getParent();

        NinePatchElementModel ninePatchBgElement = null;
        if (parent instanceof GroupElementModel) {
            ninePatchBgElement = ((GroupElementModel) parent).findNinePatchBgElement();
        }

        RectF beforePatchRect = TextLayoutUtils.getGroupBoxRect(parent, ninePatchBgElement);

        // Captured before the listener and alignToRect run, because the alignment and the size
        // deltas are measured against this rect.
        RectF oldElementRect = model.getElementRectNoInsetsInParent(false, new RectF());

        RectF groupRectF = new RectF();
        BaseGroupElement topGroupElement = model.getTopGroupElement();
        List<BaseElement> rightNeighbors = null, bottomNeighbors = null;
        if (topGroupElement != null) {
            topGroupElement.getElementRectInParent(false, groupRectF);

            rightNeighbors = findSiblingElements(model, true);
            bottomNeighbors = findSiblingElements(model, false);
        }

        changeListener.onBeforeChange(model);

        // Alignment is told whether the text sits inside a top group.
        TextElementUtil.alignToRect(model, oldElementRect, model.getTopGroupElement() != null);

        if (topGroupElement != null) {
            RectF newElementRect = model.getElementRectNoInsetsInParent(false, new RectF());

            // Example: an old width of 100 and a new width of 140 move every right neighbor 40 to
            // the right.
            float dx = newElementRect.width() - oldElementRect.width();
            float dy = newElementRect.height() - oldElementRect.height();

            shiftElements(rightNeighbors, dx, bottomNeighbors, dy);

            moveNinePatchBg(ninePatchBgElement, beforePatchRect,
                    getGroupBoxRect(parent, ninePatchBgElement));

            // The group is refitted last so its bounds include the shifted neighbors and the
            // resized background.
            fitGroupToRect(topGroupElement, groupRectF);
        }

        changeListener.onAfterChange(model);
    }

    private static void shiftElements(List<BaseElement> rightNeighbors, float dx, List<BaseElement> bottomNeighbors, float dy) {
        // Near-zero deltas move nothing, and null lists, which occur when there is no top group,
        // are skipped.
        if (!FloatUtils.isAlmostEqual(dx, 0) && rightNeighbors != null) {
            for (BaseElement neighbor : rightNeighbors) {
                neighbor.setLeft(neighbor.getLeft() + dx);
            }
        }
        if (!FloatUtils.isAlmostEqual(dy, 0) && bottomNeighbors != null) {
            for (BaseElement neighbor : bottomNeighbors) {
                neighbor.setTop(neighbor.getTop() + dy);
            }
        }
    }

    /**
     * Callbacks that wrap the edit; both receive the same model, before and after neighbors and
     * the group are adjusted.
     */
    public interface TextChangeListener {
        void onBeforeChange(TextElementModel textElementModel);

        void onAfterChange(TextElementModel textElementModel);
    }
}
