/*
 * Holds int type codes. The private constructor prevents instances, and getInitialType returns
 * SNAPSHOT.
 */
package com.ixsatix.painter.core.history.operation;

/**
 * 历史记录的操作类型
 */
public final class OperationType {
    /**
     * 记录一次画布快照
     */
    public static final int SNAPSHOT = 0;

    private OperationType() {
    }

    public static int getInitialType() {
        return SNAPSHOT;
    }
}
