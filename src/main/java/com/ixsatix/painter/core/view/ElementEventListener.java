/*
 * Callback interface for element and canvas events coming from the painter view. Every method has
 * an empty default body, so an implementer overrides only the events it cares about and the others
 * do nothing.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.BaseElement;

public interface ElementEventListener {

    /**
     * 素材选中
     */
    default void onElementSelect(BaseElement element) {
    }

    /**
     * 素材做手势的时候
     */
    default void onElementGesture(BaseElement element, BaseElement.GestureType gestureType) {
    }

    /**
     * 元素的目标元素被选中
     *
     * @param targetElement 目标元素
     */
    default void onTargetSelect(ElementViewBridge targetElement) {
    }

    /**
     * 具体的某项操作
     */
    default void onTargetAction(ElementViewBridge targetElement, int actionId, String metaData) {
    }

    /**
     * 画布移动
     *
     * @param canvasMoveValid 画布是否需要移动
     * @param canvasTranX     画布X轴的位移
     * @param canvasTranY     画布Y轴的位移
     */
    default void onCanvasMove(boolean canvasMoveValid, float canvasTranX, float canvasTranY) {
    }

    default void onElementRelease(BaseElement element) {
    }

    default void onTargetRelease(ElementViewBridge targetElement) {
    }

    default void onElementChange(BaseElement element) {
    }

    /**
     * Receives the view bridge rather than the model, unlike onDoubleClick, which is handed a
     * BaseElement.
     */
    default void onClick(ElementViewBridge targetElement) {
    }

    default void onDoubleClick(BaseElement element) {
    }
}
