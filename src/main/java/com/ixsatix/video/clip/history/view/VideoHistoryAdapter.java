/*
 * Binds saved video-editing history entries into tiles that are half the screen width, less a 40dp
 * margin. Each tile's height follows its cover image's aspect ratio, and tiles without a cover
 * become squares showing a placeholder. Binding also fills in the duration, the unfinished marker
 * and a relative "updated" label. Clicks on a tile and on its delete icon go to an optional
 * OnHistoryListener. The duration comes from the history record, or it is summed from the stored
 * project JSON when the record holds 0.
 */
package com.ixsatix.video.clip.history.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.adapter.ComRecyclerViewAdapter;
import com.ixsatix.foundations.uikit.adapter.RecyclerViewHolder;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.history.model.History;
import com.ixsatix.video.clip.old.model.MediaModel;
import com.ixsatix.video.clip.old.model.VideoModel;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.view.ThrottledClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoHistoryAdapter extends ComRecyclerViewAdapter<History> {

    private final Context context2;
    private final int screenWidth;
    private OnHistoryListener listener;

    public VideoHistoryAdapter(Context context, List<History> items) {
        super(context, items, R.layout.item_video_history);
        this.context2 = context;
        this.screenWidth = DensityUtils.getScreenWidth(context);
    }


    public interface OnHistoryListener {
        void onItemClick(History history);

        void onDeleteClick(History history, int pos);
    }

    /**
     * 格式化时间（createTime 为秒）
     */
    public static String formatTime(Long createTime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(createTime * 1000);
        return dateFormat.format(date);
    }

    private void loadCover(View itemView, String cover, IxsatixImageView imageView) {
        // Two tiles share the row after subtracting 40dp; for example, a 1080px screen at density
        // 3 gives (1080 - 120) / 2 = 480px.
        float width = (screenWidth - DensityUtils.dpToPx(context2, 40)) / 2f;
        if (StringUtils.isEmpty(cover)) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = (int) width;
            lp.height = (int) width;
            lp.setMargins(0, 0, 0, DensityUtils.dpToPx(context2, 8));
            itemView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRadius(DensityUtils.dpToPx(context2, 4));
            // Clearing cancels any Glide load still pending for this recycled view, so it cannot
            // later replace the placeholder.
            GlideApp.with(context2).clear(imageView);
            imageView.setImageResource(R.drawable.ic_nor_cover);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, which fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cover, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = (int) width;
            // Adding 0f forces float division; a 1080x1920 cover on a 480px tile gives a height of
            // 480 * 1920 / 1080 = 853.
            lp.height = (int) (width * (outHeight / (outWidth + 0f)));
            lp.setMargins(0, 0, 0, DensityUtils.dpToPx(context2, 8));
            itemView.setLayoutParams(lp);
            // Memory and disk caching are both off, so a cover rewritten at the same path is read
            // again from the file. The override decodes the image at the tile's own size.
            GlideApp.with(context2).load(cover).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override((int) (lp.width), (int) (lp.height)).into(imageView);
        }
    }

    private long getVideoDuration(History history) {
        // Parses the history's content as a VideoModel and adds up every media clip's duration.
        VideoModel vm = JsonSerializer.getInstance().fromJson(history.getContent(), VideoModel.class);
        long duration = 0;
        for (MediaModel mediaModel : vm.getMediaModels()) {
            duration += mediaModel.getDuration();
        }
        return duration;
    }

    public String formatUpdateTime(long updateTime) {

        long currentTime = System.currentTimeMillis();
        // updateTime is in seconds here. A future time gives a negative difference and falls into
        // the "now" branch.
        int second = (int) (currentTime / 1000 - updateTime);
        if (second < 60) {
            return AppContext.getContext().getString(R.string.video_clip_update_now);
        } else if (second < 3600 && second >= 60) {
            // For example, 150 seconds ago gives integer minutes 150 / 60 = 2, placed between the
            // update prefix and the minutes-ago suffix.
            return AppContext.getContext().getString(R.string.video_clip_update_time) + (second / 60) + AppContext.getContext().getString(com.ixsatix.foundations.sdk.R.string.sdk_minutes_ago);
        } else if (second < 86400 && second >= 3600) {
            return AppContext.getContext().getString(R.string.video_clip_update_time) + (second / 3600) + AppContext.getContext().getString(com.ixsatix.foundations.sdk.R.string.sdk_hours_ago);
        } else if (second < 31536000 && second >= 86400) {
            return AppContext.getContext().getString(R.string.video_clip_update_time) + formatTime(updateTime, "MM-dd HH:mm");
        } else {
            return AppContext.getContext().getString(R.string.video_clip_update_time) + formatTime(updateTime, "yyyy-MM-dd  HH:mm");
        }
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, History history, int position) {

        IxsatixImageView giv_bottom_mask = holder.findView(R.id.giv_bottom_mask);
        IxsatixImageView giv_top_mask = holder.findView(R.id.giv_top_mask);
        IxsatixImageView iv_cover = holder.findView(R.id.iv_cover);
        loadCover(holder.itemView, history.getCoverPath(), iv_cover);
        holder.setVisible(R.id.tv_exception, history.isUnfinished());
        ImageView iv_delete = holder.findView(R.id.iv_delete);
        // The delete icon keeps the position from bind time and reads it back when clicked. The
        // item click instead captures the History object directly.
        iv_delete.setTag(position);
        iv_delete.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View view) {
                Integer pos = (Integer) (view.getTag());
                if (listener != null) {
                    listener.onDeleteClick(items.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View view) {
                if (listener != null) {
                    listener.onItemClick(history);
                }
            }
        });


        giv_bottom_mask.setCornerRadius(DensityUtils.dpToPx(context2, 4), 1);
        giv_top_mask.setCornerRadius(DensityUtils.dpToPx(context2, 4), 3);

        // A stored duration of 0 means "not recorded", so the duration is worked out from the
        // project content instead.
        long videoDuration = history.getDurationTime() == 0 ? getVideoDuration(history) : history.getDurationTime();
        holder.setText(R.id.tv_duration, DateUtils.formatShortDuration(videoDuration));
        // The stored update time is in milliseconds and is converted to the seconds that
        // formatUpdateTime expects. A value of 0 leaves the label blank.
        holder.setText(R.id.tv_update_time, history.getUpdateTime() == 0 ? "" : formatUpdateTime(history.getUpdateTime() / 1000));

    }



    public void removeItem(History history) {
        // Nothing happens when the history is absent. A full refresh rebinds every row, so each
        // delete icon's position tag matches the shortened list again.
        if (getItems().indexOf(history) >= 0) {
            getItems().remove(history);
            notifyDataSetChanged();
        }
    }

    public void setOnHistoryListener(OnHistoryListener listener) {
        this.listener = listener;
    }
}
