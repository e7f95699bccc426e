/*
 * Undo and redo over whole-canvas snapshots kept in a bounded list, with an index to the current
 * one and a flag that controls recording. Callers edit the live PainterInfo through the add,
 * insert and remove methods, which report positions to HistoryListener, and then call beginEdit
 * and apply with a snapshot to record the result. undo and redo move the index and copy that
 * snapshot back. Every recorded or restored change is pushed to ChangeCallback, and committed
 * marks a saved entry that hasChanges compares against by identity.
 */
package com.ixsatix.painter.core.history;

import com.ixsatix.painter.core.geometry.BoundedLinkedList;
import com.ixsatix.painter.core.history.operation.Operation;
import com.ixsatix.painter.core.listener.ElementChangeListener;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;

/**
 * 持有画布数据并记录编辑历史（撤销/重做）。
 * <p>
 * 每条记录是一份画布快照。beginEdit 之后的第一次 apply 才会记录新快照，之后没有新的编辑时 apply
 * 返回 false。撤销/重做把对应快照复制回当前的 PainterInfo（对象不变，只替换图层），并通知 onReset。
 * commit 与 rollback 都记下当前位置（编辑菜单进入时保存、结束时恢复 HistoryId，画布与选中不变），
 * hasChanges 表示当前位置是否与之不同。
 */
public class HistoryManager {
    /**
     * 最多保留的快照条数，超出时丢弃最早的
     */
    private static final int MAX_OPERATIONS = 50;

    private final PainterInfo info;
    private final HistoryListener listener;
    private final ChangeCallback callback;
    /**
     * After each add, current is recomputed from the size, so it points at the last entry even
     * when the oldest one was dropped.
     */
    private final BoundedLinkedList<Operation> operations = new BoundedLinkedList<>(MAX_OPERATIONS);
    /**
     * 当前状态在 operations 中的位置，-1 表示还没有记录
     */
    private int current = -1;
    /**
     * The Operation at the saved position, compared by identity. It is null until the first apply
     * or after reset.
     */
    private Operation committed;
    /**
     * Set by beginEdit and reset, and cleared by apply and restore. While it is false and history
     * exists, apply records nothing.
     */
    private boolean pending;

    public HistoryManager(PainterInfo info, HistoryListener listener, ChangeCallback callback) {
        this.info = info;
        this.listener = listener;
        this.callback = callback;
    }

    public PainterInfo getInfo() {
        return info;
    }

    /**
     * 记录一条快照，丢弃当前位置之后（可重做）的记录
     *
     * @return 是否记录
     */
    public boolean apply(Operation operation) {
        // The first apply on empty history always records. After that, each record needs a
        // beginEdit: apply then apply records once, while apply, beginEdit, apply records twice.
        if (operation == null || (current >= 0 && !pending)) {
            return false;
        }
        // This cuts off the redo tail. With 5 entries and current at 2, entries 3 and 4 are
        // removed; the new entry becomes index 3.
        while (operations.size() > current + 1) {
            operations.removeAt(operations.size() - 1);
        }
        operations.add(operation);
        current = operations.size() - 1;
        pending = false;
        // The first recorded snapshot becomes the saved baseline, so hasChanges is false right
        // after it.
        if (committed == null) {
            committed = operation;
        }
        notifyInfoChanged();
        return true;
    }

    public void beginEdit() {
        pending = true;
    }

    public boolean hasUndo() {
        // Entry 0 is the starting state, so undo needs at least two entries and never goes before
        // the first.
        return current > 0;
    }

    public boolean hasRedo() {
        // current at -1 means empty history, which has nothing to redo.
        return current >= 0 && current < operations.size() - 1;
    }

    public boolean undo() {
        if (!hasUndo()) {
            return false;
        }
        current--;
        restore(operations.getAt(current).getSnapshot());
        return true;
    }

    public boolean redo() {
        if (!hasRedo()) {
            return false;
        }
        current++;
        restore(operations.getAt(current).getSnapshot());
        return true;
    }

    /**
     * 清空历史，下一次 apply 记录新的起点
     */
    public void reset() {
        operations.clear();
        current = -1;
        committed = null;
        pending = true;
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * 手动同步数据
     */
    public void flush() {
        // Pushes the live info to ChangeCallback without recording a snapshot.
        notifyInfoChanged();
    }

    public void commit() {
        // With no history there is nothing to mark, and committed stays as it was.
        if (current >= 0) {
            committed = operations.getAt(current);
        }
    }

    /**
     * 保存当前的 HistoryId（ImageMarkBaseFragment 进入菜单时经 PainterEditor.rollbackChanges 调用）
     */
    public void rollback() {
        // Same as commit: it marks the current entry as saved without moving current or restoring
        // any snapshot.
        commit();
    }

    public boolean hasChanges() {
        // Commit at entry 2, then apply gives 3 and hasChanges is true. Undo back to 2 makes it
        // false again.
        return current >= 0 && operations.getAt(current) != committed;
    }

    /**
     * These structure edits change the live info and tell only HistoryListener. They neither
     * record a snapshot nor call ChangeCallback; apply does that.
     */
    public boolean addElement(int layoutIndex, BaseElement element) {
        // A negative index from PainterInfo means the element was not added, and no listener is
        // told.
        int index = info.addElement(layoutIndex, element);
        if (index < 0) {
            return false;
        }
        if (listener != null) {
            listener.onElementInserted(element, layoutIndex, index);
        }
        return true;
    }

    /**
     * 用 element 替换画布中 isTheSame 的元素（也查找组内）
     */
    public boolean insertElement(BaseElement element, ElementChangeListener changeListener) {
        // The result is {layout index, element index}; a negative first value means no matching
        // element was found.
        int[] index = info.updateElement(element, changeListener);
        if (index[0] < 0) {
            return false;
        }
        if (listener != null) {
            listener.onElementUpdated(element, index[0], index[1]);
            // A group is reported twice, first as an updated element and then as an updated group.
            if (element instanceof BaseGroupElement) {
                listener.onGroupUpdated((BaseGroupElement) element, index[0], index[1]);
            }
        }
        return true;
    }

    /**
     * 拆分顶层组，组内元素平铺到组所在的位置
     */
    public boolean addGroup(BaseGroupElement group) {
        int[] index = info.splitOuterGroupElement(group);
        if (index[0] < 0) {
            return false;
        }
        if (listener != null) {
            listener.onGroupChanged(group, index[0], index[1]);
        }
        return true;
    }

    public boolean addLayout(PainterInfo.Layout layout) {
        // Passing the current layout count as the index appends the layout at the end.
        return insertLayout(layout, info.getLayouts().size());
    }

    public boolean insertLayout(PainterInfo.Layout layout, int index) {
        if (!info.addLayout(index, layout)) {
            return false;
        }
        if (listener != null) {
            listener.onLayoutInserted(layout, index);
        }
        return true;
    }

    public boolean removeLayout(PainterInfo.Layout layout) {
        int index = info.removeLayout(layout);
        if (index < 0) {
            return false;
        }
        if (listener != null) {
            listener.onLayoutRemoved(layout, index);
        }
        return true;
    }

    public boolean removeElement(BaseElement element) {
        int[] index = info.removeElement(element);
        if (index[0] < 0) {
            return false;
        }
        if (listener != null) {
            listener.onElementRemoved(element, index[0], index[1]);
        }
        return true;
    }

    /**
     * 快照复制回当前画布：尺寸和图层来自快照，显示缩放保持当前值
     */
    private void restore(PainterInfo snapshot) {
        // The clone's layouts go into the live info, so the stored snapshot object is not handed
        // to later edits.
        PainterInfo copy = snapshot.clone();
        // Display scale is not part of history. It is read first and set again after fixValues, so
        // the previous value is what remains.
        float scale = info.getScale();
        info.setWidth(copy.getWidth());
        info.setHeight(copy.getHeight());
        info.setHasAlphaChannel(copy.isHasAlphaChannel());
        info.setLayouts(copy.getLayouts());
        info.fixValues();
        info.setScale(scale);
        // Because pending is cleared, an apply right after undo or redo records nothing until
        // beginEdit is called.
        pending = false;
        if (listener != null) {
            // Listeners get onReset before ChangeCallback receives the restored info.
            listener.onReset();
        }
        notifyInfoChanged();
    }

    private void notifyInfoChanged() {
        if (callback != null) {
            callback.onInfoChanged(info);
        }
    }

    /**
     * 画布数据变化
     */
    public interface ChangeCallback {
        void onInfoChanged(PainterInfo info);
    }

    /**
     * 数据变化后通知视图层
     */
    public interface HistoryListener {
        void onCleared();

        /**
         * layerIndex is the layout position and elementIndex the position inside that layout, as
         * PainterInfo reported them.
         */
        void onElementInserted(BaseElement element, int layerIndex, int elementIndex);

        void onGroupChanged(BaseGroupElement groupElement, int layerIndex, int elementIndex);

        void onLayoutInserted(PainterInfo.Layout layout, int index);

        void onReset();

        void onElementRemoved(BaseElement element, int layerIndex, int elementIndex);

        void onGroupUpdated(BaseGroupElement groupElement, int layerIndex, int elementIndex);

        void onLayoutRemoved(PainterInfo.Layout layout, int index);

        void onElementUpdated(BaseElement element, int layerIndex, int elementIndex);
    }
}
