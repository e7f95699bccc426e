/*
 * Coordinates touches on a painter layout. A GestureHelper turns raw events into callbacks, and
 * each callback decides whether an element or the layout itself reacts. On down, every element
 * under the finger is recorded, with groups before their hit sub-elements. Taps, pinches and
 * rotations then search that list from its end. Drags go to the layout's current gesture element,
 * or else select an element or pan the layout. When the gesture ends, the element is released and,
 * if the layout was panned or zoomed, it snaps back within its bounds.
 */
package com.ixsatix.painter.core.view;

import android.view.MotionEvent;

import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.gesture.GestureHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PainterLayout 的手势协调器。
 *
 * <p>负责触摸命中、手势分发、选择控制与事件监听。</p>
 */
class PainterTouchHandler {

    private final PainterLayout layout;
    /**
     * Built in the constructor with this handler's callbacks, and fed every event by onTouchEvent.
     */
    private GestureHelper gestureHelper;
    /**
     * 手势过程中记录，如果一直有锁的话，判定点中元素以后锁定为不可拖动
     */
    private Boolean checkedInTouchPoint;
    /**
     * 手势过程中是否改变了布局或者动画
     * 如果有改变的话，需要检查动画边界
     */
    private boolean layoutChanged;
    /**
     * 保存down时点中的元素，用于后续的手势使用
     */
    private List<BaseElement> touchedElements = new ArrayList<>();
    /**
     * Optional listener that is told whenever an element is released at gesture end or on
     * deselection.
     */
    private ElementEventListener elementListener;
    private PainterInfo.Layout currentLayout;
    /**
     * Optional. When null, each hit element takes the click as is, and an empty tap always clears
     * the selection.
     */
    private ElementGestureInterceptor interceptor;

    PainterTouchHandler(PainterLayout layout) {
        this.layout = layout;
        this.gestureHelper = GestureHelper.create(layout, new GestureHelper.GestureListener() {
            @Override
            public void onDown2(float x, float y) {
                onDownEvent(x, y);
            }

            @Override
            public void onScale(float scale, float scaleFocusX, float scaleFocusY) {
                onScaleEvent(scale, scaleFocusX, scaleFocusY);
            }

            @Override
            public void onRotate(float degree, float scaleFocusX, float scaleFocusY) {
                rotateElement(degree);
            }

            @Override
            public void onDrag(float rawDx, float rawDy, float startX, float startY, float statX, float statY) {
                onTranslateEvent(rawDx, rawDy, startX, startY, statX, statY);
            }

            @Override
            public void onTwoFingerScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A two-finger scroll pans the layout with animation unless a draggable element is
                // being handled. The distances are negated here, while drag deltas are passed as
                // given.
                BaseElement currentEditElement = getGestureElement();
                if (currentEditElement == null || !currentEditElement.isDragable()) {
                    translateLayout(-distanceX, -distanceY, true);
                }
            }

            @Override
            public void onSingleTap(float x, float y) {
                onClick(x, y, false, true);
            }

            @Override
            public void onDoubleTap2(float x, float y) {
                onClick(x, y, true, true);
            }

            @Override
            public void onTouchEnd() {
                onUpEvent();
            }
        });

    }

    private void onDownEvent(float x, float y) {
        // Stops any running layout animation so that it does not move the canvas under the new
        // touch.
        layout.cancelAnimation();
        float localX = toLocalX(x);
        float localY = toLocalY(y);
        collectTouchedElements(localX, localY);
    }

    /**
     * Scaling goes first to the current gesture element if it accepts scaling, then to the topmost
     * selected, unlocked, scalable touched element, and otherwise zooms the layout. Either element
     * path also stops parent views from intercepting the rest of the gesture.
     */
    private void onScaleEvent(float scale, float scaleFocusX, float scaleFocusY) {
        BaseElement currentEditElement = getGestureElement();
        if (currentEditElement != null && currentEditElement.canConsumeScaleEvent()) {
            layout.requestDisallowInterceptTouchEvent(true);
            currentEditElement.onScale(scale, toLocalX(scaleFocusX), toLocalY(scaleFocusY), true);
            return;
        }
        BaseElement scalableElement = findScalableElement();
        if (scalableElement != null) {
            layout.requestDisallowInterceptTouchEvent(true);
            scalableElement.onScale(scale, toLocalX(scaleFocusX), toLocalY(scaleFocusY), true);
            return;
        }
        scaleLayout(scale);
    }

    /**
     * Rotation follows the same priority as scaling but has no layout fallback, so a rotation no
     * element accepts is dropped.
     */
    private void rotateElement(float degree) {
        BaseElement currentEditElement = getGestureElement();
        if (currentEditElement != null && currentEditElement.canConsumeRotateEvent()) {
            layout.requestDisallowInterceptTouchEvent(true);
            currentEditElement.onRotate(degree, true);
            return;
        }
        BaseElement rotatableElement = findRotatableElement();
        if (rotatableElement != null) {
            layout.requestDisallowInterceptTouchEvent(true);
            rotatableElement.onRotate(degree, true);
        }
    }

    private void onTranslateEvent(float rawDx, float rawDy, float startX, float startY, float statX, float statY) {
        BaseElement currentEditElement = getGestureElement();
        if (currentEditElement != null) {
            if (EditGuard.getInstance().isLocked()) {
                // While editing is locked, the hit test at the drag's start runs once per gesture
                // and is cached until onUpEvent. A drag that began off the element pans the layout
                // instead.
                if (checkedInTouchPoint == null) {
                    checkedInTouchPoint = currentEditElement.checkInTouchPoint(toLocalX(startX), toLocalY(startY));
                }
                if (!checkedInTouchPoint) {
                    translateLayout(rawDx, rawDy, false);
                    return;
                }
            }
            // Finger deltas are divided by the layout scale, so 30 px at scale 1.5 moves the
            // element 20 units. The start and current points go through toLocalX/Y as positions
            // instead.
            float dx = rawDx / layout.getElementLayoutScale();
            float dy = rawDy / layout.getElementLayoutScale();
            currentEditElement.onTranslate(
                    dx,
                    dy,
                    toLocalX(startX),
                    toLocalY(startY),
                    toLocalX(statX),
                    toLocalY(statY),
                    true
            );
        } else {
            // With nothing being edited, a drag over an element selects it without moving it on
            // this event, and a drag elsewhere pans.
            BaseElement touchedElement = findElementAt(startX, startY);
            if (touchedElement == null) {
                translateLayout(rawDx, rawDy, false);
            } else {
                selectElement(touchedElement);
            }
        }
    }

    private void onUpEvent() {
        // Resetting the cache makes the next gesture repeat the lock hit test. The snap runs only
        // after a pan or zoom.
        checkedInTouchPoint = null;
        onGestureEnd();
        if (layoutChanged) {
            layout.snapToBounds();
        }
        layoutChanged = false;
    }

    /**
     * Releases the current gesture element, if any, and tells the listener. clearSelection also
     * calls this before deselecting.
     */
    private void onGestureEnd() {
        BaseElement currentEditElement = getGestureElement();
        if (currentEditElement != null) {
            currentEditElement.onUp();
            if (elementListener != null) {
                elementListener.onElementRelease(currentEditElement);
            }
        }
    }

    private void onClick(float x, float y, boolean doubleClick, boolean gesture) {
        // The layout gets the tap first, in view coordinates, and may consume it.
        if (layout.shouldInterceptClickEvent(x, y, doubleClick)) {
            return;
        }
        float localX = toLocalX(x);
        float localY = toLocalY(y);
        if (!touchedElements.isEmpty()) {
            // Scanning from the end gives sub-elements priority over their group and later
            // elements priority over earlier ones. For example, the list [group, childA, childB]
            // tries childB first. An ignored element lets the scan continue downward, and a
            // redirected target receives the tap instead.
            for (int i = touchedElements.size() - 1; i >= 0; i--) {
                BaseElement element = touchedElements.get(i);
                if (element.canConsumeClickEvent(localX, localY)) {
                    if (interceptor != null && interceptor.shouldIgnoreClick(element)) {
                        continue;
                    }
                    if (interceptor != null) {
                        element = interceptor.resolveClickTarget(getCurrentEdit(), element);
                    }
                    // A double tap selects both before and after onDoubleClick. A single tap is
                    // delivered first and then selects. If no element takes the tap, the selection
                    // is cleared.
                    if (doubleClick) {
                        selectElement(element);
                        element.onDoubleClick(localX, localY);
                    } else {
                        element.onSingleTouch(localX, localY);
                    }
                    selectElement(element);
                    return;
                }
            }
        }
        clearSelection(gesture, x, y);
    }


    /**
     * Takes canvas coordinates. The list is rebuilt at each down, and it stays empty when no
     * layout lies under the point.
     */
    private void collectTouchedElements(float x, float y) {
        touchedElements.clear();
        PainterInfo.Layout layout = findLayoutAt(x, y);
        this.currentLayout = layout;
        if (layout != null) {
            List<BaseElement> elements = layout.getElements();
            for (int k = 0; k < elements.size(); k++) {
                BaseElement element = elements.get(k);
                if (element.canHandleGesture(x, y)) {
                    if (element instanceof BaseGroupElement) {
                        BaseGroupElement groupElement = (BaseGroupElement) element;
                        this.touchedElements.add(groupElement);
                        List<BaseElement> subElements = groupElement.findSubElementsInTouchPoint(x, y);
                        // 添加顺序一定按照添加先后顺序处理
                        this.touchedElements.addAll(subElements);
                    } else {
                        this.touchedElements.add(element);
                    }
                }
            }
        }
    }

    /**
     * Takes view coordinates. The point picks the layout, and the topmost element in it that
     * catches gestures and is neither hidden nor frozen is returned.
     */
    private BaseElement findElementAt(float x, float y) {
        PainterInfo.Layout layout = findLayoutAt(toLocalX(x), toLocalY(y));
        this.currentLayout = layout;
        if (layout != null) {
            List<BaseElement> elements = layout.getElements();
            // 从最上层的元素开始查找
            for (int i = elements.size() - 1; i >= 0; i--) {
                BaseElement element = elements.get(i);
                if (element.isShouldCatchGesture() && !element.isHidden() && !element.isFrozen()) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Both layout moves set layoutChanged so that onUpEvent snaps the layout back within its
     * bounds.
     */
    private void translateLayout(float x, float y, boolean withAnimation) {
        layoutChanged = true;
        layout.scrollBy(x, y, withAnimation);
    }

    private void scaleLayout(float scale) {
        layoutChanged = true;
        layout.zoomBy(scale);
    }

    private void selectElement(BaseElement element) {
        // Setting a null selection also forgets the layout from the last hit test.
        if (element == null) {
            currentLayout = null;
        }
        layout.selectElement(element, true);
    }

    private float toLocalX(float x) {
        return layout.toCanvasX(x);
    }

    private float toLocalY(float y) {
        return layout.toCanvasY(y);
    }

    private PainterInfo.Layout findLayoutAt(float x, float y) {
        return layout.findLayoutAt(x, y);
    }

    private BaseElement getCurrentEdit() {
        return layout.getCurrentEditElement();
    }

    private BaseElement getGestureElement() {
        return layout.getCurrentGestureElement();
    }

    /**
     * Requiring isSelected means a pinch over an unselected element does not rotate it.
     * findScalableElement applies the same filter for scaling.
     */
    private BaseElement findRotatableElement() {
        if (touchedElements.isEmpty()) {
            return null;
        }
        for (int i = touchedElements.size() - 1; i >= 0; i--) {
            if (!touchedElements.get(i).isLock() && touchedElements.get(i).canConsumeRotateEvent() && touchedElements.get(i).isSelected()) {
                return touchedElements.get(i);
            }
        }
        return null;
    }

    private BaseElement findScalableElement() {
        if (touchedElements.isEmpty()) {
            return null;
        }
        for (int i = touchedElements.size() - 1; i >= 0; i--) {
            if (!touchedElements.get(i).isLock() && touchedElements.get(i).canConsumeScaleEvent() && touchedElements.get(i).isSelected()) {
                return touchedElements.get(i);
            }
        }
        return null;
    }

    void setInterceptor(ElementGestureInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    void clearSelection(boolean gesture, float x, float y) {
        BaseElement element = getCurrentEdit();
        if (element != null) {
            // Unless the interceptor keeps it, the edited element is released, deselected and
            // dropped from the layout selection. The layout is told about the gesture even when
            // nothing was selected.
            if (interceptor == null || !interceptor.shouldKeepSelection(element)) {
                onGestureEnd();
                element.setSelected(false);
                selectElement(null);
            }
        }
        layout.notifyGestureScroll(gesture, x, y);
    }

    /**
     * Entry point for every touch event, returning whatever the gesture helper reports.
     */
    boolean onTouchEvent(MotionEvent event) {
        return gestureHelper.onTouchEvent(event);
    }

    void setElementGestureListener(ElementEventListener listener) {
        this.elementListener = listener;
    }

}
