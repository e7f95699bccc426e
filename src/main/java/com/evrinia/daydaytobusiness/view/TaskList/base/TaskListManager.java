/*
 * Keeps the ordered list of TaskItems behind the adapter, a map from download id to running
 * BaseDownloadTask, and one service-connection listener on the FileDownloader singleton. Callers
 * create rows through obtainItem, store started tasks with addDownloadTask and link holders to
 * them with attachHolder; the download callbacks remove tasks when they end. Status, progress and
 * connection queries pass straight through to FileDownloader. release clears all three pieces of
 * state.
 */
package com.evrinia.daydaytobusiness.view.TaskList.base;

import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: TaskListManager
 * Description: 任务列表管理器，用于管理任务列表的任务状态，提供任务添加、删除、状态更新等功能
 */
public class TaskListManager<T> {
    private final List<TaskItem<T>> items = new ArrayList<>();
    private FileDownloadConnectListener downloadListener;
    /**
     * Keyed by task id; only a task stored here can receive a holder in attachHolder.
     */
    private SparseArray<BaseDownloadTask> downloadTasks = new SparseArray<>();

    /**
     * The previous listener is removed first, so at most one listener from this manager stays
     * registered. The ItemChangeListener is held weakly, so callbacks stop once it is collected.
     */
    private void registerListener(WeakReference<ItemChangeListener> listener) {
        if(downloadListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        }
        downloadListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                if(listener != null && listener.get() != null) {
                    listener.get().onChanged();
                }
            }
            @Override
            public void disconnected() {
                if(listener != null && listener.get() != null) {
                    listener.get().onChanged();
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(downloadListener);
    }

    private void unregisterListener() {
        FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        downloadListener = null;
    }

    public int getStatus(int downloadId, String path) {
        return FileDownloader.getImpl().getStatus(downloadId, path);
    }
    /**
     * Items are found by the id computed from url and path; an existing item is returned unchanged
     * and the new data is ignored. The lookup is a linear scan of the list.
     */
    public TaskItem<T> findOrCreateItem(String url, String path, T data) {
        int id = FileDownloadUtils.generateId(url, path);
        TaskItem<T> item = findItemById(id);
        if(item != null) {
            return item;
        }
        item = new TaskItem<>();
        item.setId(id);
        item.setTag("task:"+ id);
        item.setUrl(url);
        item.setPath(path);
        if(data != null) {
            item.setData(data);
        }
        items.add(item);
        return item;
    }
    public void clearDownloadTasks() {
        downloadTasks.clear();
    }
    public void removeDownloadTask(int downloadId) {
        downloadTasks.remove(downloadId);
    }
    /**
     * Does nothing when no task is stored under the id; otherwise the holder becomes the task tag
     * that the download callbacks read back.
     */
    public void attachHolder(int downloadId, TaskItemViewHolder vh) {
        BaseDownloadTask task = downloadTasks.get(downloadId);
        if (task == null) {
            return;
        }
        task.setTag(vh);
    }
    public void addDownloadTask(BaseDownloadTask task) {
        downloadTasks.put(task.getId(), task);
    }
    /**
     * Binding and registration happen only when the service is not yet connected, so a call made
     * while connected registers nothing and the given listener is not notified.
     */
    public void connectService(WeakReference<ItemChangeListener> listener) {
        if(!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerListener(listener);
        }
    }
    public TaskItem<T> getItem(int position) {
        return items.get(position);
    }
    /**
     * Returns null for a null or empty url or path rather than creating an item.
     */
    public TaskItem<T> obtainItem(String url, String path, T data) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            return null;
        }
        return findOrCreateItem(url, path, data);
    }

    public void release(){
        unregisterListener();
        clearDownloadTasks();
        clearItems();
    }

    public TaskItem<T> findItemById(int downloadId) {
        for (TaskItem<T> item : items) {
            if(item.getId() == downloadId) {
                return item;
            }
        }
        return null;
    }

    public boolean isServiceConnected(){
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void clearItems() {
        items.clear();
    }

    // -3 表示下载已完成
    public boolean isInvalidStatus(int status) {
        return status == -3;
    }

    public int getItemCount() {
        return items.size();
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }
}
