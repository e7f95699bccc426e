/*
 * Feeds a RecyclerView with a cover-picker header, one cell per key-frame thumbnail and a footer,
 * so adapter positions are frame indices shifted by one. The selected frame is held in
 * selectedIndex. It changes either through setSelectedIndex or through a debounced tap, which
 * redraws every cell and reports the frame to the registered FrameActionListener. Edits to the
 * selected frame's image or text are written into its ThumbnailModel, and only that cell is
 * rebound. Header and frame taps share one click timestamp, so a tap on either blocks the other
 * for 500 ms.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplateFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ThumbnailModel> frames;
    /**
     * Index into frames, not an adapter position. It is never checked against the list size, so
     * the edit methods assume it is valid.
     */
    private int selectedIndex = 0;
    private FrameActionListener listener;
    /**
     * Time of the last accepted tap in epoch milliseconds, shared by header and frame cells
     * through canClick.
     */
    private long lastClickTime = 0;
    /**
     * Assigned when the header holder is created, so getCoverLayout returns null until the header
     * has been inflated.
     */
    private RelativeLayout coverLayout;

    public VideoTemplateFrameAdapter(Context context) {
        this.context = context;
        this.frames = new ArrayList<>();
    }

    public RelativeLayout getCoverLayout() {
        return coverLayout;
    }

    /**
     * Redraws every cell because both the old and the new selection need their highlight
     * backgrounds swapped.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Copies newFrames into the adapter's own list, replacing all previous frames; keyFramesData
     * is not used here.
     */
    public void updateFrames(KeyFramesData keyFramesData, List<ThumbnailModel> newFrames) {
        frames.clear();
        frames.addAll(newFrames);
        notifyDataSetChanged();
    }

    public void replaceSelectedImage(String path) {
        setFrameImage(selectedIndex, path);
    }

    /**
     * Unlike replaceSelectedImage, this keeps the background URL and accepts empty values; the +1
     * maps the frame index past the header.
     */
    public void setSelectedImageUrl(String imageUrl) {
        frames.get(selectedIndex).setImgUrl(imageUrl);
        notifyItemChanged(selectedIndex + 1);
    }

    public void setSelectedText(String text) {
        frames.get(selectedIndex).setTextContent(text);
        notifyItemChanged(selectedIndex + 1);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer. With three frames the count is 5: position 0 is
        // the header, 1 to 3 are frames, and 4 is the footer.
        return frames.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 1 already passes the footer test, so only header and footer
        // appear.
        if (position == 0) {
            return 0;
        }
        if (position >= frames.size() + 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (frames.size() == 0) {
            return;
        }
        if (holder instanceof ViewHolder) {
            ViewHolder frameHolder = (ViewHolder) holder;
            frameHolder.frameLayout.setRadius(DensityUtils.dp2px(context, 4.0F));

            // Adapter position 1 is frame 0. The index is stored on the holder so its click
            // handler knows which frame it belongs to.
            final int frameIndex = position - 1;
            ThumbnailModel frame = frames.get(frameIndex);
            frameHolder.position = frameIndex;
            // The image's selected state follows the model's own flag, while the highlight below
            // follows selectedIndex; the two are set independently.
            frameHolder.image.setSelected(frame.isSelected());

            if (!StringUtils.isEmpty(frame.getImgUrl())) {
                frameHolder.image.setVisibility(View.VISIBLE);
                frameHolder.contentLayout.setVisibility(View.GONE);
                // Decodes a 66 dp square thumbnail from the image path on every bind.
                Bitmap thumbnail = ImageUtils.decodeThumbnail(frame.getImgUrl(), DensityUtils.dp2px(context, 66.0F), DensityUtils.dp2px(context, 66.0F), false);
                frameHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameHolder.image.setImageBitmap(thumbnail);
                frameHolder.image.setRadius(DensityUtils.dp2px(context, 5.0F));
            } else {
                frameHolder.image.setVisibility(View.GONE);
                frameHolder.contentLayout.setVisibility(View.VISIBLE);
                // Frames without an image show their text, or a grey placeholder string when the
                // text is empty.
                frameHolder.text.setText(StringUtils.isEmpty(frame.getTextContent()) ? ResourceUtils.getString(context, R.string.video_template_empty_text) : frame.getTextContent());
                frameHolder.text.setTextColor(ResourceUtils.getColor(context, StringUtils.isEmpty(frame.getTextContent()) ? R.color.black_c0c0c0 : R.color.black));
            }
            if (selectedIndex == frameIndex) {
                frameHolder.selectView.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.template_frame_selected_bg));
            } else {
                frameHolder.selectView.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_e4e8ec_box));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.video_temple_template_pick_cover, parent, false));
        }
        if (viewType == 2) {
            return new BottomHolder(LayoutInflater.from(context).inflate(R.layout.item_key_frame_bottom, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_item_template_frame, parent, false));
    }

    public void setOnItemClickListener(FrameActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        View selectView;
        IxsatixImageView image;
        TextView text;
        FrameLayout contentLayout;
        RLRoundLayout frameLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item_frame);
            selectView = itemView.findViewById(R.id.v_item_frame_select);
            text = itemView.findViewById(R.id.tv_content);
            contentLayout = itemView.findViewById(R.id.fl_content);
            frameLayout = itemView.findViewById(R.id.rl_frame);

            itemView.setOnClickListener(v -> onItemClicked(itemView, v));
        }

        private void onItemClicked(View itemView, View v) {
            // A tap counts only when the debounce passes, a listener is set and the frame is not
            // already selected. Otherwise selectedIndex stays unchanged. Selection is updated
            // before the listener runs, so the listener sees the new state.
            if (canClick(500) && listener != null && selectedIndex != position) {
                selectedIndex = position;
                notifyDataSetChanged();
                listener.onItemClick(itemView, frames.get(position), position);
            }
        }
    }

    /**
     * With a 500 ms interval and the last accepted tap at 1000, a tap at 1400 (difference 400) is
     * rejected without moving the timestamp. A tap at 1600 (difference 600) passes and becomes the
     * new reference. A non-positive interval always passes and leaves the timestamp alone.
     */
    private boolean canClick(int intervalMillis) {
        if (intervalMillis <= 0) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (timeDiff > intervalMillis) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.rl_template_cover);
            coverLayout.setOnClickListener(v -> {
                if (canClick(500) && listener != null) {
                    listener.onPickCoverClick(coverLayout);
                }
            });
        }
    }

    public class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.v_item_key_frame_bottom);
        }
    }

    public interface FrameActionListener {
        void onItemClick(View v, ThumbnailModel frame, int index);

        void onPickCoverClick(View v);

    }

    /**
     * Writes the path into the frame at index and clears its background URL so the image takes
     * over; an empty or null path leaves the frame untouched.
     */
    private void setFrameImage(int index, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }

        ThumbnailModel frame = frames.get(index);
        frame.setImgUrl(image);
        frame.setBgUrl(null);
        frames.set(index, frame);
        // adapter positions are shifted by one for the header item
        notifyItemChanged(index + 1);
    }
}
