/*
 * Base view holder that remembers which download and list position it shows, and keeps the row's
 * next tap action in the view tag under item_view_status_tag. The download callbacks call
 * markDownloaded, onDownloadStopped or onDownloadProgress, which log the event and set that tag to
 * "delete", "start" or "pause". The font adapter's click handler reads this tag to select the row,
 * start a download or pause one.
 */
package com.evrinia.daydaytobusiness.view.TaskList.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.log.Logger;

public class TaskItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind; the listeners compare it with a task's id to drop callbacks that reach a
     * recycled holder.
     */
    public int downloadId;
    public int position;

    public TaskItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The "delete" tag makes a later tap select the row instead of downloading.
     */
    public void markDownloaded() {
        Logger.debug("TaskItemViewHolder","download id = "+ downloadId+" Downloaded can be delete");
        itemView.setTag(R.id.item_view_status_tag,"delete");
    }

    public void bind(int downloadId, int position){
        this.downloadId = downloadId;
        this.position = position;
    }

    public void onDownloadStopped(int downloadStatus, long soFarBytes, long totalBytes) {
        switch (downloadStatus) {
            case -1:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+"error");
                break;
            case -2:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+"pause");
                break;
            default:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+"not downloaded");
        }
        itemView.setTag(R.id.item_view_status_tag,"start");
    }

    /**
     * Any code sets the tag to "pause". For code 3 the percent is only logged: 512 of 2048 bytes
     * gives 25, and a zero or negative count gives 0.
     */
    public void onDownloadProgress(int downloadStatus, long soFarBytes, long totalBytes) {
        switch (downloadStatus) {
            case 1:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+" pending");
                break;

            case 2:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+" connected");
                break;

            case 3:
                int progress = 0;
                if (soFarBytes > 0 && totalBytes > 0) {
                    float value = (float) soFarBytes / totalBytes;
                    progress = Math.min((int) (value * 100), 100);
                }

                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+ " progressing ="+ progress);
                break;
            case 6:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+" started");
                break;
            default:
                Logger.debug("TaskItemViewHolder","download id = "+ downloadId+ " status = " + downloadStatus);
        }
        itemView.setTag(R.id.item_view_status_tag,"pause");
    }
}
