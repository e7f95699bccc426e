/*
 * Base RecyclerView adapter that takes its rows from a TaskListManager and links each bound holder
 * to any running download for that row. onBindViewHolder hands off to bindItem, which refreshes
 * the holder, tags the row view with it, attaches it to the stored download task and then calls
 * the subclass hook onBindItem. The downloadListener callbacks read the holder back from the task
 * tag and turn download events into progress, stopped or downloaded states on it. Finished, failed
 * and paused tasks are dropped from the manager, so later binds no longer attach to them.
 */
package com.evrinia.daydaytobusiness.view.TaskList.base;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinia.daydaytobusiness.view.TaskList.font.FontTaskItemViewHolder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

public abstract class AbsTaskItemAdapter<T, VH extends TaskItemViewHolder> extends RecyclerView.Adapter {
    /**
     * Shared with subclasses; it supplies the row count, the items and the stored download tasks
     * that binding and the listener callbacks use.
     */
    protected final TaskListManager<T> taskManager;

    public AbsTaskItemAdapter(TaskListManager<T> taskManager){
        this.taskManager = taskManager;
    }

    /**
     * Subclass hook for row-specific UI, called last in bindItem once the holder already carries
     * the item's id and position.
     */
    public abstract void onBindItem(VH viewHolder, int position,TaskItem<T> item);

    /**
     * 绑定任务数据，随后回调 onBindItem
     */
    public void bindItem(VH vh, int position) {
        TaskItem<T> item = taskManager.getItem(position);
        // Must run before attachHolder, which looks the task up by vh.downloadId; a recycled
        // holder would otherwise still carry the previous row's id.
        vh.bind(item.getId(), position);
        // The whole holder is stored as the plain view tag so a click handler can get from the
        // view back to the holder.
        vh.itemView.setTag(vh);
        taskManager.attachHolder(vh.downloadId, vh);
        // Re-enabled on every bind because a subclass may disable the row, as TextFontStyleAdapter
        // does while the download service is not connected.
        vh.itemView.setEnabled(true);
        onBindItem(vh, position, item);
    }

    @Override
    public int getItemCount() {
        return taskManager.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: the subclass's onCreateViewHolder must create holders of type VH.
        bindItem((VH) holder, position);
    }

    /**
     * Each callback casts the task tag to FontTaskItemViewHolder, so the tag must be such a
     * holder. Codes 1, 2 and 3 go to onDownloadProgress; -1 and -2 go to onDownloadStopped.
     */
    protected FileDownloadListener downloadListener = new FileDownloadSampleListener(){
        // Holders are recycled, so the attached holder may by now show another row. If its
        // downloadId differs from task.getId(), this returns null and the callback leaves the view
        // untouched.
        private FontTaskItemViewHolder getHolder(BaseDownloadTask task) {
            FontTaskItemViewHolder holder = (FontTaskItemViewHolder) task.getTag();
            if(holder.downloadId != task.getId()){
                return null;
            }
            return holder;
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            FontTaskItemViewHolder holder = getHolder(task);
            // A null holder returns early, which also skips removeDownloadTask below, so the task
            // stays stored in the manager.
            if(holder == null){
                return;
            }
            holder.markDownloaded();
            // With the finished task removed, later binds of this row find nothing to attach to.
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            holder.onDownloadProgress(1, soFarBytes, totalBytes);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            holder.onDownloadProgress(2, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            // The error callback has no byte counts, so the sizes come from the task's small-file
            // getters.
            holder.onDownloadStopped(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            holder.onDownloadProgress(3, soFarBytes, totalBytes);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            holder.onDownloadStopped(-2,soFarBytes,totalBytes);
            taskManager.removeDownloadTask(task.getId());
        }
    };
}
