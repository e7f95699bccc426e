/*
 * An immutable pair of a type code and a canvas snapshot. HistoryManager reads only the snapshot
 * for undo and redo, and compares Operations by identity for hasChanges.
 */
package com.ixsatix.painter.core.history.operation;

import com.ixsatix.painter.core.model.PainterInfo;

/**
 * 一条历史记录：操作类型和当时的画布快照
 */
public class Operation {
    private final int type;
    private final PainterInfo snapshot;

    public Operation(int type, PainterInfo snapshot) {
        this.type = type;
        this.snapshot = snapshot;
    }

    public int getType() {
        return type;
    }

    public PainterInfo getSnapshot() {
        return snapshot;
    }
}
