/*
 * Snaps a dragged element onto the edges and centers of other elements, and builds the guide lines
 * that show which alignments currently hold. alignElement runs on each drag step after the element
 * has already moved by dx, dy. The first call after reset collects the other elements' rectangles
 * and the pre-drag center; later calls reuse them, so reset must run before the next drag.
 * computeAlignLines reads the same rectangles and returns an empty list until alignElement has
 * collected them.
 */
package com.ixsatix.painter.core.gesture;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementAlignLine;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 元素拖动时的自动吸附功能
 *
 */
public class AlignSnapHelper {
    /**
     * Used as an extra snap target that pulls the element back to where it was picked up.
     */
    private PointF initialCenter; // 初始时刻 元素中心的位置
    /**
     * Drag distance swallowed by the current snap. It is added back before snapping again so the
     * finger's real position is recovered, and it is zeroed whenever the snap breaks.
     */
    private float accumulatedDx; // 拖动过程中吸附累计值
    private float accumulatedDy;


    /**
     * Null means not collected yet; empty means no eligible targets.
     */
    private List<RectF> targetRects;
    /**
     * Slots hold at most one line per kind: 0 left, 1 center X, 2 right (vertical), 3 top, 4
     * center Y, 5 bottom (horizontal).
     */
    private ElementAlignLine[] alignLines = new ElementAlignLine[6];
    /**
     * The same list is returned on every call and refilled each time, so callers must read it
     * before calling again.
     */
    private final List<ElementAlignLine> resultLines = new ArrayList<>(6);

    public List<ElementAlignLine> computeAlignLines(BaseElement selectElement) {
        Arrays.fill(alignLines, null);
        resultLines.clear();
        if (targetRects == null || targetRects.isEmpty()) {
            return resultLines;
        }

        float scale = selectElement.getGlobalScale();
        // The 0.5 dp tolerance is far tighter than the 4 dp snap distance, so lines appear only
        // once the element sits essentially on the aligned position.
        float threshold = DensityUtils.dpToPx(IxsatixApplication.getContext(), 0.5f) / scale;

        RectF selectRect = selectElement.getTransformRectInCanvas(false);
        float currentLeft = selectRect.left;
        float currentTop = selectRect.top;
        float currentRight = selectRect.right;
        float currentBottom = selectRect.bottom;
        float currentCenterX = selectRect.centerX();
        float currentCenterY = selectRect.centerY();

        for (int i = 0; i < targetRects.size(); i++) {
            RectF rect = targetRects.get(i);
            float targetTop = rect.top;
            float targetLeft = rect.left;
            float targetRight = rect.right;
            float targetBottom = rect.bottom;
            float targetCenterX = rect.centerX();
            float targetCenterY = rect.centerY();

            // 对齐Y
            if (Math.abs(targetTop - currentTop) < threshold || Math.abs(targetBottom - currentTop) < threshold) {
                float minLeft = Math.min(currentLeft, targetLeft);
                float maxRight = Math.max(currentRight, targetRight);
                float y = currentTop;
                // When several targets match the same kind, the one line is widened rather than
                // duplicated; for example, spans 0..100 and 80..300 become 0..300.
                if (alignLines[3] == null) {
                    alignLines[3] = new ElementAlignLine(new PointF(minLeft, y), new PointF(maxRight, y));
                } else {
                    // 合并
                    alignLines[3].getStart().x = Math.min(alignLines[3].getStart().x, minLeft);
                    alignLines[3].getStop().x = Math.max(alignLines[3].getStop().x, maxRight);
                }
            }
            if (Math.abs(targetCenterY - currentCenterY) < threshold) {
                float minLeft = Math.min(currentLeft, targetLeft);
                float maxRight = Math.max(currentRight, targetRight);
                float y = currentCenterY;
                if (alignLines[4] == null) {
                    alignLines[4] = new ElementAlignLine(new PointF(minLeft, y), new PointF(maxRight, y));
                } else {
                    alignLines[4].getStart().x = Math.min(alignLines[4].getStart().x, minLeft);
                    alignLines[4].getStop().x = Math.max(alignLines[4].getStop().x, maxRight);
                }
            }
            if (Math.abs(targetTop - currentBottom) < threshold || Math.abs(targetBottom - currentBottom) < threshold) {
                float minLeft = Math.min(currentLeft, targetLeft);
                float maxRight = Math.max(currentRight, targetRight);
                float y = currentBottom;
                if (alignLines[5] == null) {
                    alignLines[5] = new ElementAlignLine(new PointF(minLeft, y), new PointF(maxRight, y));
                } else {
                    alignLines[5].getStart().x = Math.min(alignLines[5].getStart().x, minLeft);
                    alignLines[5].getStop().x = Math.max(alignLines[5].getStop().x, maxRight);
                }
            }

            // 对齐X
            if (Math.abs(targetLeft - currentLeft) < threshold || Math.abs(targetRight - currentLeft) < threshold) {
                // Vertical lines mirror the horizontal case, spanning from the higher top to the
                // lower bottom of the two boxes.
                float minTop = Math.min(currentTop, targetTop);
                float maxBottom = Math.max(currentBottom, targetBottom);
                float x = currentLeft;
                if (alignLines[0] == null) {
                    alignLines[0] = new ElementAlignLine(new PointF(x, minTop), new PointF(x, maxBottom));
                } else {
                    alignLines[0].getStart().y = Math.min(alignLines[0].getStart().y, minTop);
                    alignLines[0].getStop().y = Math.max(alignLines[0].getStop().y, maxBottom);
                }
            }
            if (Math.abs(targetCenterX - currentCenterX) < threshold) {
                float minTop = Math.min(currentTop, targetTop);
                float maxBottom = Math.max(currentBottom, targetBottom);
                float x = currentCenterX;
                if (alignLines[1] == null) {
                    alignLines[1] = new ElementAlignLine(new PointF(x, minTop), new PointF(x, maxBottom));
                } else {
                    alignLines[1].getStart().y = Math.min(alignLines[1].getStart().y, minTop);
                    alignLines[1].getStop().y = Math.max(alignLines[1].getStop().y, maxBottom);
                }
            }
            if (Math.abs(targetLeft - currentRight) < threshold || Math.abs(targetRight - currentRight) < threshold) {
                float minTop = Math.min(currentTop, targetTop);
                float maxBottom = Math.max(currentBottom, targetBottom);
                float x = currentRight;
                if (alignLines[2] == null) {
                    alignLines[2] = new ElementAlignLine(new PointF(x, minTop), new PointF(x, maxBottom));
                } else {
                    alignLines[2].getStart().y = Math.min(alignLines[2].getStart().y, minTop);
                    alignLines[2].getStop().y = Math.max(alignLines[2].getStop().y, maxBottom);
                }
            }
        }
        resultLines.clear();
        // Lines are fresh objects each call, so each is scaled exactly once; a left edge at x=50
        // with scale 2 gives a line at x=100.
        for (ElementAlignLine line : alignLines) {
            if (line != null) {
                line.getStart().x *= scale;
                line.getStart().y *= scale;
                line.getStop().x *= scale;
                line.getStop().y *= scale;
                resultLines.add(line);
            }
        }

        return resultLines;
    }

    public void reset() {
        initialCenter = null;
        accumulatedDx = 0;
        accumulatedDy = 0;

        targetRects = null;
        Arrays.fill(alignLines, null);
        resultLines.clear();
    }

    public void alignElement(PainterInfo info, BaseElement selectElement, float dx, float dy) {
        EditGuard editGuard = EditGuard.getInstance();
        if (!editGuard.isEnabled()) {
            return;
        }
        // This is the snap distance, divided by the global scale in the same way as the threshold
        // in computeAlignLines.
        float delta = DensityUtils.dpToPx(IxsatixApplication.getContext(), 4f) / selectElement.getGlobalScale();

        if (targetRects == null) {
            accumulatedDx = 0;
            accumulatedDy = 0;

            targetRects = new ArrayList<>();
            // 恢复图层到选择前的位置
            BaseElement backElement = selectElement.clone();
            backElement.setLeft(backElement.getLeft() - dx);
            backElement.setTop(backElement.getTop() - dy);
            initialCenter = backElement.getElementCenterInCanvas(false);

            List<BaseElement> layers = info.getAllElements(false);
            for (BaseElement element : layers) {
                if (element.isTheSame(selectElement)) {
                    continue;
                }
                if (!editGuard.canDropOn(element, selectElement)) {
                    continue;
                }
                targetRects.add(element.getTransformRectInCanvas(false));
            }
        }

        if (targetRects.size() == 0) {
            return;
        }

        // 维持了 accumulatedDx 的连续性
        selectElement.setLeft(selectElement.getLeft() + accumulatedDx);
        // Adding back the previously swallowed motion means bestDx is measured from the raw finger
        // position.
        selectElement.setTop(selectElement.getTop() + accumulatedDy);


        // 选择对齐器(找到最小位移需要补偿的 dx dy)
        RectF selectRect = selectElement.getTransformRectInCanvas(false);
        // 当前元素项坐标/尺寸
        float currentLeft = selectRect.left;
        float currentRight = selectRect.right;
        float currentTop = selectRect.top;
        float currentBottom = selectRect.bottom;
        float currentCenterX = selectRect.centerX();
        float currentCenterY = selectRect.centerY();

        // This finds the smallest signed correction per axis over every target. Each edge is
        // compared with both edges of the target, and centers only with centers; for example, a
        // right edge at 98 and a target left at 100 give +2.
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < targetRects.size(); i++) {
            RectF rect = targetRects.get(i);
            float targetTop = rect.top;
            float targetLeft = rect.left;
            float targetRight = rect.right;
            float targetBottom = rect.bottom;
            float targetCenterX = rect.centerX();
            float targetCenterY = rect.centerY();

            // 对齐Y
            float dy1Y = targetTop - currentTop;
            float dy2Y = targetTop - currentBottom;
            float dy3Y = targetBottom - currentTop;
            float dy4Y = targetBottom - currentBottom;
            float dy5Y = targetCenterY - currentCenterY;
            if (Math.abs(dy1Y) < Math.abs(bestDy)) bestDy = dy1Y;
            if (Math.abs(dy2Y) < Math.abs(bestDy)) bestDy = dy2Y;
            if (Math.abs(dy3Y) < Math.abs(bestDy)) bestDy = dy3Y;
            if (Math.abs(dy4Y) < Math.abs(bestDy)) bestDy = dy4Y;
            if (Math.abs(dy5Y) < Math.abs(bestDy)) bestDy = dy5Y;

            // 对齐X
            float dx1X = targetLeft - currentLeft;
            float dx2X = targetLeft - currentRight;
            float dx3X = targetRight - currentLeft;
            float dx4X = targetRight - currentRight;
            float dx5X = targetCenterX - currentCenterX;
            if (Math.abs(dx1X) < Math.abs(bestDx)) bestDx = dx1X;
            if (Math.abs(dx2X) < Math.abs(bestDx)) bestDx = dx2X;
            if (Math.abs(dx3X) < Math.abs(bestDx)) bestDx = dx3X;
            if (Math.abs(dx4X) < Math.abs(bestDx)) bestDx = dx4X;
            if (Math.abs(dx5X) < Math.abs(bestDx)) bestDx = dx5X;
        }

        // 判定是否是可以直接选中的元素
        if (!editGuard.canSelect(selectElement)) {
            // pass
        } else {
            assert initialCenter != null;
            // 靠近初始中心时优先吸附回初始位置
            if (Math.abs(initialCenter.x - currentCenterX) < delta && Math.abs(initialCenter.y - currentCenterY) < delta) {
                // The start position wins only when it is closer on both axes at once.
                if (Math.abs(initialCenter.x - currentCenterX) < Math.abs(bestDx) && Math.abs(initialCenter.y - currentCenterY) < Math.abs(bestDy)) {
                    bestDx = initialCenter.x - currentCenterX;
                    bestDy = initialCenter.y - currentCenterY;
                }
            }
        }

        // Suppose the element is snapped at an edge and each step drags dx=2. Step one leaves it 2
        // past the edge, bestDx=-2, and -2+2+0=0, so accumulatedDx becomes 2. Step two drags 2 and
        // adds back 2, bestDx=-4, and -4+2+2=0, so it becomes 4. Once the total reaches delta, the
        // snap is skipped and the element jumps to the finger.
        if (Math.abs(bestDx) < delta) { // 有在吸附上的意图才进行补偿
            // The check below passes only when the correction cancels this step plus all earlier
            // swallowed motion, meaning the element stayed in the same snapped position.
            selectElement.setLeft(selectElement.getLeft() + bestDx);
            // 检测是否连续吸附
            if (Math.abs(bestDx + (dx + accumulatedDx)) < 0.1) {
                accumulatedDx += dx; // 元素在吸附位置
            } else {
                accumulatedDx = 0f; // 吸附中断，需要清零
            }
        } else {
            accumulatedDx = 0f; // 吸附中断，需要清零
        }

        // Each axis snaps independently, so the element can stay snapped on one axis while moving
        // freely on the other.
        if (Math.abs(bestDy) < delta) { // 有在吸附上的意图才进行补偿
            selectElement.setTop(selectElement.getTop() + bestDy);
            // 检测是否连续吸附
            if (Math.abs(bestDy + (dy + accumulatedDy)) < 0.1) {
                accumulatedDy += dy; // 元素在吸附位置
            } else {
                accumulatedDy = 0f; // 吸附中断，需要清零
            }
        } else {
            accumulatedDy = 0f; // 吸附中断，需要清零
        }
    }

}
