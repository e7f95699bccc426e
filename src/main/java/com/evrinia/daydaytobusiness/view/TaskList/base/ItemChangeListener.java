/*
 * Held through a WeakReference by TaskListManager, so callers must keep it referenced.
 */
package com.evrinia.daydaytobusiness.view.TaskList.base;

/**
 * 下载服务连接状态变化时回调
 */
public interface ItemChangeListener {
    void onChanged();
}
