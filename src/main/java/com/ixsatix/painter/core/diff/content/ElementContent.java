package com.ixsatix.painter.core.diff.content;

import com.ixsatix.painter.core.history.HistoryManager;

/**
 * 元素内容，用于判断两个元素的内容是否发生变化（决定视图是整体重建还是轻量重绑）
 */
public interface ElementContent {

    /**
     * @param other 另一个元素内容，可能为 null
     * @return true 表示内容不同，需要重新加载
     */
    boolean areContentDifferent(ElementContent other);

    /**
     * 画布数据变化回调
     */
    interface InfoChangeListener extends HistoryManager.ChangeCallback {
    }
}
