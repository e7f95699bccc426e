/*
 * Pluggable rules that EditGuard delegates to for selection, editing, dropping, locking and
 * selected-count questions.
 */
package com.ixsatix.painter.core.edit;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * 编辑状态/可编辑性策略 统一入口。
 */
public interface EditPolicy {

    /**
     * Implementations that do not override this report interactive, including the default policy
     * in EditGuard.
     */
    default boolean isInteractive() {
        return true;
    }

    boolean canSelect(BaseElement element);

    boolean canEdit(BaseElement element);

    boolean canDropOn(BaseElement current, BaseElement target);

    boolean isLocked();

    int getSelectedCount();

    boolean isEnabled();

    /**
     * 是否处于编辑状态。
     */
    boolean isEditing();

}
