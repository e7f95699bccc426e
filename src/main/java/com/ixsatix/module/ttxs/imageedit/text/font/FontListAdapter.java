/*
 * Backs a sticky-header list of fonts whose rows come from a TaskListManager; each row is a
 * FontResource and may carry a FileDownloader task. getView binds a recycled FontItemViewHolder to
 * the row's download id and position, then bindFontItem shows an SVG preview (rendered off the
 * main thread) or the font alias, and sets the progress view from the installed state or the
 * manager's saved download status. A click on a row or its progress view goes to
 * handleDownloadClick, which starts a download, pauses one, or just selects the row. The shared
 * downloadListener maps each download event back to its holder by downloadId. On completion it
 * selects that row and reports the font. selectedPosition is shared state: it sets the highlighted
 * name and the preview tint on every bind.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.thread.scheduler.SchedulerProvider;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.util.FontSvgUtil;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItem;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItemViewHolder;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskListManager;
import com.evrinia.daydaytobusiness.view.TaskList.font.TextFontStyleAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * @Description: 字体列表，使用任务管理器
 */
public class FontListAdapter extends FontTaskAdapter implements StickyListHeadersAdapter {


    /**
     * The Activity given to the constructor; it supplies the header strings and the inflater for
     * headers.
     */
    private Context context;
    /**
     * Gets every handled row click with a code: 1 when the click selects the row, 2 when it
     * started or paused a download.
     */
    private TextFontStyleAdapter.ItemClickListener onItemClickListener;
    /**
     * Called from the completed download callback with the FontResource of the finished row.
     */
    private OnFontDownloadedListener onDownloadedListener;

    private LayoutInflater inflater;
    /**
     * Read once at construction; it picks the tablet or phone layouts for both rows and headers.
     */
    private boolean isPad;
    /**
     * Tint passed to the SVG renderer for rows that are not selected; blueColor is used for the
     * selected row.
     */
    private int blackColor;
    private int blueColor;

    /**
     * Index of the highlighted row, starting at 0. A change redraws the list so each row picks up
     * its new colour.
     */
    private int selectedPosition = 0;


    /**
     * Header labels looked up by font_type in getFontTypeText.
     */
    private String payText;
    private String freeText;
    private String currentUseText;
    private String authorizedText;

    public interface OnFontDownloadedListener {
        void onFontDownloaded(FontResource fontResource);
    }

    /**
     * Called on the main thread, and only while the ImageView's tag still equals the path being
     * loaded.
     */
    public interface ImageLoadCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    /**
     * Opens the SVG file at path on the io scheduler, renders it in the given colour, and hands
     * the bitmap to the main thread. Both the success and error handlers first compare the view's
     * tag with path. bindFontItem sets that tag just before calling, so a recycled ImageView that
     * now shows another font drops the late result. callback may be null.
     */
    public static void loadFontPreview(final ImageView view, final String path, final int color, final ImageLoadCallback callback) {
        Observable.create(new ObservableOnSubscribe<Bitmap>(){

            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                FileInputStream stream = null;
                try {
                    // A missing or unreadable file throws here, and the catch below turns that
                    // into onError, so the row falls back to its text name.
                    stream = new FileInputStream(path);
                    Bitmap bitmap = FontSvgUtil.renderToBitmap(stream, color);
                    // When rendering returns null, the emitter signals an error, so the failure
                    // callback fires.
                    if (bitmap != null) {
                        e.onNext(bitmap);
                        e.onComplete();
                    } else {
                        e.onError(new IllegalStateException("Font preview rendered to nothing"));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                } finally {
                    // Runs on success and failure alike; if the FileInputStream constructor threw,
                    // stream is still null at this point.
                    IoUtils.closeAndLog(stream);
                }
            }
        }).subscribeOn(SchedulerProvider.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>(){

                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The tag is re-read at delivery time, not captured at request time; that
                        // is what detects a view rebound while the render ran.
                        String tag = (String) view.getTag();
                        if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, path)) {
                            if (bitmap != null) {
                                if (callback != null)
                                    callback.onLoadSuccess();
                                view.setImageBitmap(bitmap);
                            } else if (callback != null)
                                callback.onLoadFailed();
                        }
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String tag = (String) view.getTag();
                        if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, path) && callback != null)
                            callback.onLoadFailed();
                    }
                });

    }

    /**
     * Asks DbHelper, with the application context, whether a file is recorded for this font name.
     * bindFontItem calls it for every row except position 0.
     */
    public static boolean isFontInstalled(String fontName) {
        return DbHelper.hasFontFile(IxsatixApplication.getContext(), fontName);
    }


    /**
     * Resolves all four header strings and both colours once, so per-row binding does no resource
     * lookups. Strings come from the Activity's resources, colours from the application's.
     */
    public FontListAdapter(Activity context, TaskListManager<FontResource> manager) {
        super(manager);
        this.context = context;
        this.isPad = TabletChecker.isPadDevice(context);
        payText = this.context.getResources().getString(R.string.mark_text_font_family_pay);
        freeText = this.context.getResources().getString(R.string.mark_text_font_family_free);
        currentUseText = this.context.getResources().getString(R.string.mark_text_font_family_current_use);
        authorizedText = this.context.getResources().getString(R.string.mark_text_font_family_authorized);
        // Used for rows only; getHeaderView builds its own inflater from context on each call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        blackColor = IxsatixApplication.getApplication().getResources().getColor(R.color.black);
        blueColor = IxsatixApplication.getApplication().getResources().getColor(R.color.blue_a);
    }

    /**
     * The tablet row layout is chosen by the isPad flag captured in the constructor.
     */
    private int getItemLayout() {
        if (isPad) {
            return R.layout.item_text_font2_pad;
        }
        return R.layout.item_text_font2;
    }

    private int getHeaderLayout() {
        if (isPad) {
            return R.layout.font_listview_header_pad;
        }
        return R.layout.font_listview_header;
    }

    //*********************** start adapter items *****************************

    class FontItemViewHolder extends TaskItemViewHolder {
        /**
         * The name text shows the alias when there is no usable preview. The preview image carries
         * the SVG path as its tag. The progress view doubles as the download button.
         */
        TextView nameText;
        ImageView previewImage;
        FontCircleProgress progressView;
        public FontItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_textFont_name);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_textFont_name);
            progressView = (FontCircleProgress) itemView.findViewById(R.id.iv_textFont_download);
        }

        /**
         * Fills the ring to 100 before hiding it, so if the view is shown again it does not start
         * from a stale value.
         */
        @Override
        public void markDownloaded() {
            super.markDownloaded();
            progressView.setProgress(100);
            if (progressView.getVisibility() != View.GONE) {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadStopped(int status, long soFarBytes, long totalBytes) {
            super.onDownloadStopped(status, soFarBytes, totalBytes);
            if (progressView.getVisibility() != View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(0);
        }

        @Override
        public void onDownloadProgress(int status, long soFarBytes, long totalBytes) {
            super.onDownloadProgress(status, soFarBytes, totalBytes);

            // Stays 0 while either count is unknown or not positive. For example, soFarBytes 512
            // and totalBytes 2048 give 0.25 × 100 = 25. Math.min caps the result at 100 if
            // soFarBytes ever exceeds totalBytes.
            int percent = 0;
            if (soFarBytes > 0 && totalBytes > 0) {
                percent = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                percent = Math.min(percent, 100);
            }

            // The ring is made visible on every progress event, because a recycled row may have
            // hidden it as downloaded.
            if (progressView.getVisibility() != View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(percent);
        }
    }

    //********************* start downloader listener *********************************

    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        // Returns null when the holder's downloadId no longer equals task.getId(). Recycled rows can
        // be rebound to another item while a download runs, so every callback below ignores events
        // for a row that has moved on.
        private FontItemViewHolder getHolder(BaseDownloadTask task) {
            // The task's tag must already hold this row's FontItemViewHolder; the cast and the
            // downloadId comparison both depend on it.
            FontItemViewHolder holder = (FontItemViewHolder) task.getTag();
            return holder.downloadId == task.getId() ? holder : null;
        }

        // The steps run in a fixed order: the row is marked done, selected, and reported to the
        // listener, and only then is the task dropped from the manager. holder.position is the
        // index recorded by the last bind.
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }

            holder.markDownloaded();
            // Selecting the freshly downloaded font redraws the list, so its name and preview turn
            // to the selected colour.
            setSelectedPosition(holder.position);
            if (onDownloadedListener != null) {
                TaskItem item = taskManager.getItem(holder.position);
                onDownloadedListener.onFontDownloaded((FontResource)item.getData());
            }
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }
            // The numbers 1, 2 and 3 used by pending, connected and progress are passed through to
            // the TaskItemViewHolder base as the status of the event.
            holder.onDownloadProgress(1, soFarBytes, totalBytes);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                         int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }

            holder.onDownloadProgress(2, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }

            holder.onDownloadProgress(3, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }
            // error gets no byte counts, so the task's own counters are used; onDownloadStopped
            // resets the ring to 0 either way.
            holder.onDownloadStopped(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            // After an error or a pause the task is removed, so the next "start" click builds a
            // new task for the same URL and path.
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            final FontItemViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }
            holder.onDownloadStopped(-2, soFarBytes, totalBytes);
            taskManager.removeDownloadTask(task.getId());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            getHolder(task);
        }
    };


    // ********************* end downloader listener *****************************


    // ******************** start adapter logic **************************


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LayoutInflater _inflater = LayoutInflater.from(context);
        HeaderViewHolder mHeaderViewHolder;
        if (convertView == null) {
            convertView = _inflater.inflate(getHeaderLayout(), parent, false);
            mHeaderViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(mHeaderViewHolder);
        } else {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        TaskItem item = taskManager.getItem(position);
        FontResource fontResource = (FontResource) item.getData();
        String headerText = getFontTypeText(fontResource.font_type);
        mHeaderViewHolder.headerText.setText(headerText);
        return convertView;
    }

    /**
     * Maps 0 to free, 1 to pay, 2 to current use and 3 to authorized. Any other value keeps the
     * freeText default; for example, font_type 5 is shown as free.
     */
    private String getFontTypeText(int type) {
        String text = freeText;
        switch (type) {
            case 0:
                text = freeText;
                break;
            case 1:
                text = payText;
                break;
            case 2:
                text = currentUseText;
                break;
            case 3:
                text = authorizedText;
                break;
        }
        return text;
    }

    /**
     * Does nothing when the index is unchanged. Otherwise the stored index is replaced and the
     * list is notified, so bindFontItem recomputes isSelected and the preview tint for every
     * visible row.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            notifyDataSetChanged();
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }



    /**
     * Expects holder.bind to have run already for this position, because downloadId and position
     * drive both attachHolder and the listener's row lookup.
     */
    public void bindFontItem(final FontItemViewHolder holder, final int position, final TaskItem item) {
        taskManager.attachHolder(holder.downloadId, holder);

        holder.itemView.setEnabled(true);
        holder.progressView.setEnabled(true);

        final FontResource fontResource = (FontResource) item.getData();
        final boolean isSelected = selectedPosition == position;

        // The tag is set before loadFontPreview is called, so this row's own load passes the tag
        // check and an earlier load for another font fails it.
        holder.previewImage.setTag(fontResource.getSVGPath());
        holder.previewImage.setVisibility(View.INVISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(fontResource.alias);
        holder.nameText.setSelected(isSelected);
        holder.nameText.setTag(fontResource.font_name);

        //加载字体预览图
        if (!TextUtils.isEmpty(fontResource.font_preview_url) && fontResource.isExists()) {
            holder.previewImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            loadFontPreview(holder.previewImage, fontResource.getSVGPath(), isSelected ? blueColor : blackColor, new ImageLoadCallback(){

                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailed() {
                    holder.previewImage.setVisibility(View.INVISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the preview takes no space and the name text stays
            // visible.
            holder.previewImage.setVisibility(View.GONE);
        }


        // Position 0 and installed fonts show no progress ring and get the "delete" action tag. In
        // handleDownloadClick that tag only selects the row.
        if ((position == 0 || isFontInstalled(fontResource.font_name))) {
            holder.progressView.setVisibility(View.GONE);
            holder.itemView.setTag(R.id.item_view_status_tag, "delete");
            holder.progressView.setTag(R.id.item_view_status_tag, "delete");
        } else {

            //未下载字体
            if (this.taskManager.isServiceConnected()) {
                int status = taskManager.getStatus(item.getId(), item.getPath());
                // Statuses 1, 2 and 6 are shown directly as progress, using the manager's saved
                // byte counts.
                if (status != 1 && status != 6 && status != 2) {
                    File file = new File(item.getPath());
                    File tempFile = new File(FileDownloadUtils.getTempPath(item.getPath()));
                    // Neither the target file nor FileDownloader's temp file exists, so nothing
                    // was downloaded; the row shows an empty ring.
                    if (!file.exists() && !tempFile.exists()) {
                        holder.onDownloadStopped(status, 0, 0);
                    } else {
                        //验证之前下载是否结束
                        if (taskManager.isInvalidStatus(status)) {
                            holder.markDownloaded();
                        } else if (status == 3) {
                            holder.onDownloadProgress(status, taskManager.getSoFar(item.getId()), taskManager.getTotal(item.getId()));
                        } else {
                            holder.onDownloadStopped(status, taskManager.getSoFar(item.getId()), taskManager.getTotal(item.getId()));
                        }
                    }
                } else {
                    holder.onDownloadProgress(status, taskManager.getSoFar(item.getId()), taskManager.getTotal(item.getId()));
                }
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(0);
                holder.itemView.setEnabled(false);
                holder.progressView.setEnabled(false);
            }
        }

        // Both listeners call the same handler; it tells them apart by comparing v with
        // holder.progressView, which matters only for "pause".
        holder.progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadClick(v, position, fontResource);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadClick(v, position, fontResource);
            }
        });
    }

    private void handleDownloadClick(View v, int position, FontResource data){
        // getView stores the holder as the tag of both clickable views, so a view with no tag is
        // ignored.
        if (v.getTag() == null) {
            return;
        }
        FontItemViewHolder holder = (FontItemViewHolder) v.getTag();
        // The action defaults to "start" when the row's status tag is null or empty. bindFontItem
        // puts "delete" there for position 0 and for installed fonts.
        String actionName = "start";
        if (!TextUtils.isEmpty((String) holder.itemView.getTag(R.id.item_view_status_tag))) {
            actionName = (String) holder.itemView.getTag(R.id.item_view_status_tag);
        }

        boolean needClickToSetPosition = true;
        switch (actionName) {
            case "start":
                TaskItem item = taskManager.getItem(holder.position);
                // The task is registered and the holder attached before start() is called on it.
                // Callbacks that arrive at once can then find their row.
                BaseDownloadTask task = FileDownloader.getImpl().create(item.getUrl())
                        .setPath(item.getPath())
                        .setAutoRetryTimes(2)
                        .setCallbackProgressTimes(100)
                        .setListener(downloadListener);
                taskManager.addDownloadTask(task);
                taskManager.attachHolder(holder.downloadId, holder);
                task.start();
                // Starting a download does not move the selection; completed selects the row once
                // the file is in place.
                needClickToSetPosition = false;
                break;
            case "pause":
                // A pause is honoured only from the progress view. A tap on the row body of a
                // "pause" row falls through and just selects it.
                if (v == holder.progressView) {
                    FileDownloader.getImpl().pause(holder.downloadId);
                    ToastUtils.show(R.string.mark_cancel);
                    needClickToSetPosition = false;
                }
                break;
            case "delete":
                break;
        }

        // The listener is told before the selection changes. Code 2 means the click started or
        // paused a download, and code 1 means it selects the row.
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(v, position, data, needClickToSetPosition ? 1 : 2);
        }

        if (needClickToSetPosition) {
            setSelectedPosition(position);
        }

    }
    // ******************** end items **************************

    //************************  override methods ***************************

    @Override
    public long getHeaderId(int position) {
        // Rows that share a font_type share one sticky header, and StickyListHeaders groups
        // neighbouring positions with the same id.
        TaskItem item = taskManager.getItem(position);
        FontResource fontResource = (FontResource) item.getData();
        return fontResource.font_type;
    }

    @Override
    public int getCount() {
        return taskManager.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return taskManager.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FontItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
            holder = new FontItemViewHolder(convertView);
        } else {
            holder = (FontItemViewHolder) convertView.getTag();
        }

        TaskItem item = taskManager.getItem(position);
        // Rebinding updates downloadId and position. Download events still aimed at this holder's
        // previous id then fail the check in getHolder and no longer touch this row.
        holder.bind(item.getId(), position);
        holder.itemView.setTag(holder);
        // Both clickable views carry the holder, which handleDownloadClick reads back from
        // whichever view was tapped.
        holder.progressView.setTag(holder);

        // The holder is attached here and again at the start of bindFontItem, each time under the
        // downloadId just set by bind.
        taskManager.attachHolder(holder.downloadId, holder);
        holder.itemView.setEnabled(true);
        bindFontItem(holder, position, item);
        return convertView;
    }
    //************************ end override methods ***************************

    //***********************  helper class ********************************

    private class HeaderViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView) {
            // Looks up the single TextView of the header layout, tablet or phone, that shows the
            // font type label.
            headerText = (TextView) itemView.findViewById(R.id.header_text);
        }
    }


    //********************* customer interface ************************
    public void setOnItemClickListener(TextFontStyleAdapter.ItemClickListener listener) {
        // Replaces any earlier listener; null turns click reporting off.
        this.onItemClickListener = listener;
    }

    /**
     * Replaces any earlier listener; null means completed downloads still select their row but
     * nothing is notified.
     */
    public void setOnItemDownloadedListener(OnFontDownloadedListener listener){
        this.onDownloadedListener = listener;
    }

}
