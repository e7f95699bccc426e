/*
 * Adapts BaseElement.GestureListener by forwarding each completed gesture, with its type and delta
 * values unchanged, to the owning PainterEditor's onElementGesture.
 */
package com.ixsatix.painter.editor;

import com.ixsatix.painter.core.model.BaseElement;

final class EditorGestureListener implements BaseElement.GestureListener {
    private final PainterEditor editor;

    EditorGestureListener(PainterEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onOperateComplete(BaseElement baseElement, BaseElement.GestureType gestureOper, float[] deltaValues) {
        editor.onElementGesture(baseElement, gestureOper, deltaValues);
    }
}
