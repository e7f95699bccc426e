/*
 * A single callback receiving the canvas data and both elements. HistoryManager.insertElement
 * passes it on to PainterInfo.updateElement.
 */
package com.ixsatix.painter.core.listener;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;

/**
 * 元素被替换时的回调，在旧元素仍在列表中时调用
 */
public interface ElementChangeListener {

    void onElementReplaced(PainterInfo info, BaseElement oldElement, BaseElement newElement);
}
