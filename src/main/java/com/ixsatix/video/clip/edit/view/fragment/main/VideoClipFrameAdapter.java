/*
 * Shows a strip of clip frames as image cells whose widths split the available content width into
 * quarters. The constructor measures that width once. bindHolder sizes each cell, rounds the
 * corners at the two ends of the strip and hands the FrameEntity to the holder, which pushes it
 * into the data-binding layout.
 */
package com.ixsatix.video.clip.edit.view.fragment.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.roundedimageview.RoundedImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.VideoConstants;
import com.ixsatix.video.clip.base.ScreenMetrics;
import com.ixsatix.video.clip.edit.model.FrameEntity;
import com.ixsatix.video.databinding.ItemVideoClipFrameBinding;

import java.util.List;

public class VideoClipFrameAdapter extends RecyclerView.Adapter {
    private int itemWidth;
    private int remainderWidth;
    private List<FrameEntity> frames;
    private Context context;

    public VideoClipFrameAdapter(List<FrameEntity> frames, Context context) {
        this.frames = frames;
        this.context = context;
        // Content width is the screen width less the slider width and the side margin, both taken
        // on each of the two sides.
        int contentWidth = (int) (ScreenMetrics.INSTANCE.getWidth() - (context.getResources().getDimension(R.dimen.main_slider_width) + context.getResources().getDimension(R.dimen.music_clip_view_left_right_margin)) * 2.0F);
        this.itemWidth = contentWidth / 4;
        // Integer division leaves a few pixels over; for example, a content width of 1003 gives
        // itemWidth 250 and remainderWidth 3, which bindHolder adds to the next-to-last cell.
        this.remainderWidth = contentWidth - itemWidth * 4;
    }

    public VideoFrameHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ItemVideoClipFrameBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_video_clip_frame, parent, false);
        return new VideoFrameHolder(binding);
    }

    public void bindHolder(@NonNull VideoFrameHolder holder, int position) {
        RoundedImageView imageView = holder.binding.imageIv;
        // The width is reset on every bind because holders are recycled across positions, and this
        // holder may last have shown the widened next-to-last cell.
        imageView.getLayoutParams().width = this.itemWidth;
        // Position 0 and the last position are checked first, so with only two frames the
        // next-to-last cell is position 0 and never receives the remainder.
        if (position == 0) {
            imageView.setCornerRadius(0, DensityUtils.dp2px(context, 4.0F));
            imageView.setCornerRadius(3, DensityUtils.dp2px(context, 4.0F));
        } else if (position == getItemCount() - 1) {
            imageView.setCornerRadius(1, DensityUtils.dp2px(context, 4.0F));
            imageView.setCornerRadius(2, DensityUtils.dp2px(context, 4.0F));
        } else if (position == getItemCount() - 2) {
            imageView.getLayoutParams().width = this.itemWidth + this.remainderWidth;
            imageView.setCornerRadius(0.0F);
        } else {
            imageView.setCornerRadius(0.0F);
        }
        holder.bind(frames.get(position));
    }

    public static class VideoFrameHolder extends RecyclerView.ViewHolder {

        private ItemVideoClipFrameBinding binding;

        public VideoFrameHolder(ItemVideoClipFrameBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(FrameEntity entity) {
            // The entity is set under the VideoConstants.MODE_CLIP variable id, and
            // executePendingBindings applies the change right away instead of on the next frame.
            binding.setVariable(VideoConstants.MODE_CLIP, entity);
            binding.executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoFrameHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
