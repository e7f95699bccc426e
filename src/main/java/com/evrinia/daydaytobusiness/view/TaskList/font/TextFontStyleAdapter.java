/*
 * Adapter for the font picker list: each row shows a font's name or SVG preview, a checkbox for
 * the selected row and a download indicator. While binding, bindFont asks TaskListManager and
 * FileDownloader for the row's download status and checks for the target or temp file, then puts
 * the holder into a downloaded, running or stopped state. Taps read the holder's status tag to
 * select the font, start a download wired to downloadListener2, or pause one. downloadListener2
 * updates the holder and forwards started, finished and failed events to the ExposeListener.
 */
package com.evrinia.daydaytobusiness.view.TaskList.font;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.util.FontSvgUtil;
import com.evrinia.daydaytobusiness.view.FontView;
import com.evrinia.daydaytobusiness.view.TaskList.base.AbsTaskItemAdapter;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItem;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItemViewHolder;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskListManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TextFontStyleAdapter extends AbsTaskItemAdapter {
    private ItemClickListener clickListener;
    private ExposeListener exposeListener;
    /**
     * Row whose checkbox is drawn checked; row 0 is selected at first.
     */
    private int selectedPosition = 0;

    public TextFontStyleAdapter(TaskListManager taskManager) {
        super(taskManager);
    }

    /**
     * 加载 Svg
     */
    private void loadSvgPreview(ImageView view, String path, int colorId) {
        // 创建一个输入流，用于读取 SVG 文件内容
        FileInputStream fileInputStream = null;
        // Any read or render failure is printed, and the image view is cleared.
        try {
            fileInputStream = new FileInputStream(path);
            // colorId is a color resource id resolved against the view's context, and the SVG is
            // drawn into a bitmap in that color.
            Bitmap bitmap = FontSvgUtil.renderToBitmap(fileInputStream, ResourceUtils.getColor2(view.getContext(), colorId));
            view.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            view.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
            view.setImageDrawable(null);
        } finally {
            IoUtils.closeAndLog(fileInputStream);
        }
    }

    /**
     * 判断字体是否安装
     *
     * @param fontName 字体名称
     * @return true：已安装 false：未安装
     */
    private boolean isFontInstalled(String fontName) {
        // Looked up by font name through DbHelper with the application context.
        return DbHelper.hasFontFile(IxsatixApplication.getContext(), fontName);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FontTaskItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_text_font, parent, false);
        return new FontTaskItemViewHolder(v);
    }

    public void setSelectedPosition(int selected) {
        // Every row is rebound because both the old and the new selected row change checkbox and
        // colors; an unchanged value does nothing.
        if(selectedPosition != selected) {
            selectedPosition = selected;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindItem(TaskItemViewHolder viewHolder, int position, TaskItem item) {
        // Raw cast; createItemHolder builds FontTaskItemViewHolder instances and the items are
        // expected to carry FontResource data.
        bindFont((FontTaskItemViewHolder) viewHolder, position, item);
    }

    /**
     * Reached through bindItem, so downloadId, position, the view tag and the enabled flag are
     * already set on entry.
     */
    public void bindFont(FontTaskItemViewHolder vh, final int position, final TaskItem<FontResource> item) {
        taskManager.attachHolder(vh.downloadId, vh);
        vh.itemView.setEnabled(true);
        // The data is used below with no null check, so each item must carry a FontResource.
        final FontResource font = item.getData();

        // Without a preview url the name text is shown; otherwise the SVG from getSVGPath is drawn
        // in gray.
        if (TextUtils.isEmpty(font.font_preview_url)) {
            vh.fontImage.setVisibility(View.GONE);
            vh.fontName.setVisibility(View.VISIBLE);
            vh.fontName.setText(font.font_name);
        } else {
            vh.fontImage.setVisibility(View.VISIBLE);
            vh.fontName.setVisibility(View.GONE);
            loadSvgPreview(vh.fontImage, font.getSVGPath(), R.color.gray_999999);
        }
        // Row 0 is styled through its text color; other rows render the SVG again, white when
        // selected and gray when not, replacing the image drawn above.
        if (position == selectedPosition) {
            if (position == 0) {
                vh.fontName.setTextColor(Color.WHITE);
            } else {
                loadSvgPreview(vh.fontImage, font.getSVGPath(), R.color.white);
            }
           vh.checkBox.setBackgroundResource(R.drawable.ic_checkbox_down);
        } else {
            if (position == 0) {
                vh.fontName.setTextColor(Color.GRAY);
            } else {
                loadSvgPreview(vh.fontImage, font.getSVGPath(), R.color.gray_999999);
            }
            vh.checkBox.setBackgroundResource(R.drawable.ic_checkbox_nomal);
        }
        // Row 0 and installed fonts skip the download checks and are tagged so a tap selects them.
        if(position != 0 && !isFontInstalled(font.font_name)) {
            if (taskManager.isServiceConnected()) {
                int status = taskManager.getStatus(item.getId(), item.getPath());
                // Codes 1, 6 and 2, which the holder logs as pending, started and connected, show
                // progress without checking the disk.
                if(status == 1 || status == 6 || status == 2) {
                    vh.onDownloadProgress(status,taskManager.getSoFar(item.getId()),taskManager.getTotal(item.getId()));
                }else {
                    // A target or temp file means bytes exist: -3 marks the row downloaded, 3
                    // shows progress, and any other code shows the download icon with the bytes so
                    // far. With neither file the row shows as stopped at zero bytes.
                    if(new File(item.getPath()).exists() || new File(FileDownloadUtils.getTempPath(item.getPath())).exists()) {
                        if(taskManager.isInvalidStatus(status)) {
                            vh.markDownloaded();
                        }else if(status == 3) {
                            vh.onDownloadProgress(status,taskManager.getSoFar(item.getId()),taskManager.getTotal(item.getId()));
                        }else {
                            vh.onDownloadStopped(status,taskManager.getSoFar(item.getId()),taskManager.getTotal(item.getId()));
                        }
                    }else {
                        vh.onDownloadStopped(status,0,0);
                    }
                }
            } else {
                // With the service unbound no status can be read, so the row shows the download
                // icon and is disabled until a later bind re-enables it.
                vh.downloadView.setVisibility(View.VISIBLE);
                vh.downloadView.setImageResource(R.drawable.ic_download);
                vh.itemView.setEnabled(false);
            }
        }else {
            vh.downloadView.setVisibility(View.GONE);
            vh.itemView.setTag(R.id.item_view_status_tag,"delete");
        }
        // A new listener is set on every bind and captures this bind's position and font for the
        // click callback and selection.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder tag is set in bindItem; without it the tap is ignored.
                if(view.getTag() == null){
                    return;
                }
                FontTaskItemViewHolder vh = (FontTaskItemViewHolder) view.getTag();
                String status = (String) view.getTag(R.id.item_view_status_tag);
                int clickType;
                // A row with no status tag yet is handled as not downloaded.
                if (TextUtils.isEmpty(status)) {
                    status = "start";
                }
                // clickType 1 selects the row after clickListener is told; clickType 2 only tells
                // clickListener.
                switch (status) {
                    case "delete":
                        clickType = 1;
                        break;
                    case "start":
                        clickType = 2;
                        TaskItem<FontResource> task = taskManager.getItem(vh.position);
                        // Retries a failed attempt up to twice, asks for up to 100 progress
                        // callbacks, and reports to downloadListener2 rather than the inherited
                        // downloadListener.
                        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(task.getUrl()).setPath(task.getPath()).setAutoRetryTimes(2).setCallbackProgressTimes(100)
                                .setListener(downloadListener2);
                        // The task must be stored before attachHolder, which finds it only when
                        // task.getId() equals vh.downloadId.
                        taskManager.addDownloadTask(downloadTask);
                        taskManager.attachHolder(vh.downloadId, vh);
                        downloadTask.start();
                        break;
                    case "pause":
                        // Pauses by id; the paused callback then shows the row as stopped and
                        // drops the stored task.
                        FileDownloader.getImpl().pause(vh.downloadId);
                        ToastUtils.show(R.string.cancel);
                        clickType = 2;
                        break;
                    default:
                        clickType = 1;
                        break;
                }
                if (clickListener != null) {
                    clickListener.onItemClick(view, position, font,clickType);
                }
                if (clickType == 1) {
                    setSelectedPosition(position);
                }
            }
        });

        if (exposeListener != null) {
            // Fires on every bind, so a row scrolled back into view or rebound by
            // notifyDataSetChanged is reported again.
            exposeListener.onItemExposed(position, font.font_id);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemExposeListener(ExposeListener listener) {
        this.exposeListener = listener;
    }

    /**
     * clickType is 1 for selection taps and 2 for starting or pausing a download.
     */
    public interface ItemClickListener {
        /**
         * 点击事件回调
         *
         * @param view     view
         * @param position 位置
         * @param font     字体资源
         */
        void onItemClick(View view, int position, FontResource font, int clickType);
    }

    /**
     * The download started, finished and failed callbacks used by downloadListener2 come from
     * FontView.FontEventListener.
     */
    public interface ExposeListener extends FontView.FontEventListener {
        /**
         * 字体显示时调用，可以用来监测曝光事件
         *
         * @param position 位置
         * @param fontId   字体 id
         */
        void onItemExposed(int position, int fontId);
    }

    /**
     * Same holder lookup and state changes as the inherited downloadListener, plus reports to
     * exposeListener: connected as started, completed and paused as finished, error as failed.
     */
    private FileDownloadListener downloadListener2 = new FileDownloadSampleListener(){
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
            if(holder == null){
                return;
            }
            holder.markDownloaded();
            // A linear search; once clearItems has run it finds nothing, and no report is made.
            TaskItem<FontResource> item = taskManager.findItemById(task.getId());
            if (item != null) {
                FontResource font = item.getData();
                if (exposeListener != null) {
                    exposeListener.onFontDownloadFinished(font);
                }
            }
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
            TaskItem<FontResource> item = taskManager.findItemById(task.getId());
            if (item != null) {
                FontResource font = item.getData();
                if (exposeListener != null) {
                    exposeListener.onFontDownloadStarted(font);
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            FontTaskItemViewHolder holder = getHolder(task);
            if(holder == null){
                return;
            }
            holder.onDownloadStopped(-1,task.getSmallFileSoFarBytes(),task.getSmallFileTotalBytes());
            TaskItem<FontResource> item = taskManager.findItemById(task.getId());
            if (item != null) {
                FontResource font = item.getData();
                if (exposeListener != null) {
                    exposeListener.onFontDownloadFailed(font);
                }
            }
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
            TaskItem<FontResource> item = taskManager.findItemById(task.getId());
            if (item != null) {
                FontResource font = item.getData();
                if (exposeListener != null) {
                    exposeListener.onFontDownloadFinished(font);
                }
            }
            taskManager.removeDownloadTask(task.getId());
        }
    };
}
