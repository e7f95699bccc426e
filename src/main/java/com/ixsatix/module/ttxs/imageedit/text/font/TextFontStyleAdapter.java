/*
 * Binds the font picker rows and starts, pauses or selects fonts when a row is tapped. Each bind
 * re-registers the holder with taskManager, draws the preview as an SVG tinted by selection (or as
 * the font name text), and then sets the download indicator from the task status and the files on
 * disk. Row 0 and fonts already recorded as installed skip all download handling. A tap reads the
 * row's status tag to choose one path. It selects the font, creates and starts a FileDownloader
 * task that is registered with taskManager, or pauses the holder's task.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.ixsatix.module.photo.platform.utils.FontSvgUtil;
import com.evrinia.daydaytobusiness.view.TaskList.base.AbsTaskItemAdapter;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItem;
import com.ixsatix.module.ttxs.photoedit.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class TextFontStyleAdapter extends AbsTaskItemAdapter<FontResource, FontTaskItemViewHolder> {

    /**
     * Starts at 0, so the first row is shown as selected until setSelectedPosition picks another.
     */
    private int selectedPosition;
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        // A recycled holder that now shows another row is left untouched.
        private FontTaskItemViewHolder getHolder(BaseDownloadTask task) {
            FontTaskItemViewHolder holder = (FontTaskItemViewHolder) task.getTag();
            return holder != null && holder.downloadId == task.getId() ? holder : null;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.onDownloadProgress(1, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.onDownloadProgress(2, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.onDownloadProgress(3, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.markDownloaded();
            }
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.onDownloadStopped(-2, soFarBytes, totalBytes);
            }
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            FontTaskItemViewHolder holder = getHolder(task);
            if (holder != null) {
                holder.onDownloadStopped(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            }
            taskManager.removeDownloadTask(task.getId());
        }
    };

    /**
     * The click handler maps the row's status tag onto these values. "start" or no tag gives
     * DOWNLOAD, "pause" gives NOT_DOWNLOAD, and "delete" or any other tag gives IDLE.
     */
    @IntDef({FontDownloadStatus.IDLE, FontDownloadStatus.DOWNLOAD, FontDownloadStatus.NOT_DOWNLOAD})
    public @interface FontDownloadStatus {
        int IDLE = 0; //闲置状态
        int DOWNLOAD = 1; //下载中
        int NOT_DOWNLOAD = 2; //未下载
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, FontResource fontResource, @FontDownloadStatus int fontDownloadStatus);
    }

    @Override
    public void onBindViewHolder(@NonNull FontTaskItemViewHolder holder, final int position, TaskItem<FontResource> item) {
        // Recycled holders are re-bound to their taskId here, so progress callbacks reach the row
        // now on screen.
        taskManager.updateViewHolder(holder.taskId, holder);
        // Re-enabled on every bind, because a previous bind may have disabled this recycled view
        // while taskManager was not ready.
        holder.itemView.setEnabled(true);

        FontResource fontResource = item.getData();

        if (TextUtils.isEmpty(fontResource.font_preview_url)) {//没有svg预览图的话，显示字符串
            holder.fontImage.setVisibility(View.GONE);
            holder.fontName.setVisibility(View.VISIBLE);
            holder.fontName.setText(fontResource.font_name);
        } else {
            holder.fontImage.setVisibility(View.VISIBLE);
            holder.fontName.setVisibility(View.GONE);
            loadSvgPreview(holder.fontImage, fontResource.getSVGPath(), R.color.gray_999999);
        }

        //选中的字体
        if (position == selectedPosition) {
            if (position == 0) { //第一个特殊处理，用白色字体显示
                holder.fontName.setTextColor(Color.WHITE);
            } else {
                loadSvgPreview(holder.fontImage, fontResource.getSVGPath(), R.color.white);
            }

            holder.checkButton.setBackgroundResource(R.drawable.ic_checkbox_down);
        } else {
            if (position == 0) {
                holder.fontName.setTextColor(Color.GRAY);
            } else {
                loadSvgPreview(holder.fontImage, fontResource.getSVGPath(), R.color.gray_999999);
            }

            holder.checkButton.setBackgroundResource(R.drawable.ic_checkbox_nomal);
        }

        // Download state applies only to rows after the first whose font name is not yet in the
        // font database. Other rows hide the indicator and are tagged "delete", so a tap on them
        // only selects.
        if (position != 0 && !isFontInstalled(fontResource.font_name)) {//默认字体不需要下载逻辑
            if (taskManager.isReady()) {
                //根据相对应的状态修改downloadView的状态
                int status = taskManager.getStatus(item.getId(), item.getPath());
                // These statuses are checked before the file checks, so a task that is still
                // connecting and has no file yet shows progress instead of the waiting icon.
                if (status == 1 || status == 6 || status == 2) {//建立连接等都需要一个等待过程所以放在这里
                    holder.onDownloadProgress(status, taskManager.getSoFar(item.getId()), taskManager.getTotal(item.getId()));
                } else if (!new File(item.getPath()).exists() && !new File(FileDownloadUtils.getTempPath(item.getPath())).exists()) {//如果文件被删除或者根本没有下载，均默认为等待下载
                    holder.onDownloadStopped(status, 0, 0);
                } else if (taskManager.isDownloaded(status)) {//下载已完成
                    holder.markDownloaded();
                } else if (status == 3) {
                    holder.onDownloadProgress(status, taskManager.getSoFar(item.getId()),
                            taskManager.getTotal(item.getId()));
                } else {
                    holder.onDownloadStopped(status, taskManager.getSoFar(item.getId()), taskManager.getTotal(item.getId()));
                }
            } else {
                // While taskManager is not ready, the row shows the download icon but is disabled,
                // so its click listener never fires.
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setImageResource(R.drawable.ic_download);
                holder.itemView.setEnabled(false);
            }
        } else {
            holder.downloadView.setVisibility(View.GONE);
            holder.itemView.setTag(R.id.item_view_status_tag, "delete");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the item view's plain tag holds its
                // FontTaskItemViewHolder. That holder's itemPosition and taskId, not the bound
                // position, pick the task to start or pause.
                if (v.getTag() == null) {
                    return;
                }
                FontTaskItemViewHolder proHolder = (FontTaskItemViewHolder) v.getTag();
                int status;
                String tag = (String) v.getTag(R.id.item_view_status_tag);
                if (TextUtils.isEmpty(tag)) {
                    tag = "start";
                }
                switch (tag) {
                    case "start":
                        status = FontDownloadStatus.DOWNLOAD;
                        break;
                    case "pause":
                        status = FontDownloadStatus.NOT_DOWNLOAD;
                        break;
                    case "delete":
                    default:
                        status = FontDownloadStatus.IDLE;
                        break;
                }

                switch (status) {
                    case FontDownloadStatus.IDLE:
                        // Only this path uses the position captured at bind time.
                        setSelectedPosition(position);
                        break;
                    case FontDownloadStatus.DOWNLOAD:
                        // The task is built from the item's URL and path and handed to
                        // taskManager, and the holder is re-registered before start(), so the
                        // first callbacks can find the row.
                        TaskItem<FontResource> taskItem = taskManager.get(proHolder.itemPosition);
                        BaseDownloadTask task = FileDownloader.getImpl()
                                .create(taskItem.getUrl())
                                .setPath(taskItem.getPath())
                                .setAutoRetryTimes(2)
                                .setCallbackProgressTimes(100)
                                .setListener(downloadListener);
                        taskManager.addTask(task);
                        taskManager.updateViewHolder(proHolder.taskId, proHolder);
                        //启动下载
                        task.start();
                        break;
                    case FontDownloadStatus.NOT_DOWNLOAD:
                        // The pause uses the holder's taskId, and a cancel toast is always shown
                        // after it.
                        FileDownloader.getImpl().pause(proHolder.taskId);
                        ToastHelper.show(R.string.cancel);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public FontTaskItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new FontTaskItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_text_font, parent, false));
    }

    public void setSelectedPosition(int position) {
        // Setting the same position again does nothing; a change redraws every row so the old and
        // new selections both repaint.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private boolean isFontInstalled(String fontName) {
        // A font counts as installed when DbHelper finds it by name, so two resources sharing a
        // font_name share this result.
        return com.ixsatix.module.common.db.DbHelper.hasFont(IxsatixApplication.getContext(), fontName);
    }

    /**
     * 加载SVG预览图
     * @param imageView 图片控件
     * @param svgSrc 图片路径
     */
    private void loadSvgPreview(ImageView imageView, String svgSrc, int colorId){
        // The SVG is read from a file path and rendered in the given colour resource. A missing
        // file or a render error is printed, and the ImageView is cleared.
        try (InputStream inputStream = new FileInputStream(svgSrc)) {
            Bitmap bitmap = FontSvgUtil.renderSvgToBitmap(
                    inputStream, ResourceUtils.getColor(imageView.getContext(), colorId));
            imageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imageView.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageDrawable(null);
        }


    }

}
