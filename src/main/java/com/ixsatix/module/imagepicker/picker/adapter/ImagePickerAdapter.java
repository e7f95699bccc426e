/*
 * Grid adapter for picking images and videos, with an optional camera tile at position 0 that
 * shifts every media index by one. getItemViewType sorts entries into camera, image or video,
 * createItemHolder inflates the matching layout, and bindImage draws selection state from the
 * shared SelectedImages instance according to mode. Clicks become select, deselect, camera or
 * visit events for OnItemClickListener. The adapter never changes the selection itself, so the
 * listener must update SelectedImages and refresh the affected items.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.util.MediaUtils;
import com.ixsatix.module.imagepicker.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名    ImagePickerAdapter
 * 包名    com.ixsatix.module.imagepicker.picker.adapter
 * 描述    图片选择适配器
 */
public class ImagePickerAdapter extends RecyclerView.Adapter {

    private List<MediaItem> items;

    private OnItemClickListener listener;

    /**
     * True by default in the no-argument constructor; when set, adapter positions are one higher
     * than indexes into items.
     */
    private boolean hasCamera;

    // 0: 单选, 1: 仅预览, 2: 多选
    private int mode = 0;

    /**
     * Hides the visit icon on unselected items; selected items hide it in any case.
     */
    private boolean hideVisit;

    public ImagePickerAdapter(){
        this.items = new ArrayList<>();
        this.hasCamera = true;
    }

    public ImagePickerAdapter(List<MediaItem> items, boolean hasCamera) {
        this.items = items;
        this.hasCamera = hasCamera;
    }

    private void setVisible(View view, boolean isShow) {
        if (isShow) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the thumbnail, then shows or hides the check, delete, count and visit overlays
     * according to the mode and the item's selection state.
     */
    private void bindImage(ImageHolder holder, MediaItem item) {
        String imagePath = item.getPath();
        try {
            PickerManager.getInstance().getImageLoader().loadImage(holder.image, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (holder instanceof VideoHolder) {
            // Duration text is written only for video holders, which are created for items with a
            // positive duration.
            String time = MediaUtils.formatDuration(item.getDuration());
            ((VideoHolder) holder).duration.setText(time);
        }
        // Preview mode hides all four overlays, leaving only the thumbnail.
        if (this.mode == 1) {
            setVisible(holder.delete, false);
            setVisible(holder.count, false);
            setVisible(holder.check, false);
            setVisible(holder.visit, false);
        } else if (this.mode == 0) {
            setVisible(holder.delete, false);
            setVisible(holder.count, false);
            // Single choice: a selected item is tinted light blue and shows the check mark.
            if (SelectedImages.getInstance().contains(imagePath)) {
                Context context = holder.itemView.getContext();
                holder.image.setColorFilter(context.getResources().getColor(R.color.picker_light_blue));
                setVisible(holder.check, true);
                setVisible(holder.visit, false);
            } else {
                // The tint is cleared explicitly because a recycled holder may still carry a
                // previous item's filter.
                holder.image.setColorFilter(null);
                setVisible(holder.check, false);
                setVisible(holder.visit, !hideVisit);
            }
        } else if (this.mode == 2) {
            setVisible(holder.check, false);
            // Multi choice: a positive getCount value marks the item as selected and is shown in
            // the count badge next to the delete icon.
            int count = SelectedImages.getInstance().getCount(imagePath);
            if (count > 0) {
                Context context = holder.itemView.getContext();
                holder.image.setColorFilter(context.getResources().getColor(R.color.picker_light_blue));
                setVisible(holder.visit, false);
                setVisible(holder.delete, true);
                setVisible(holder.count, true);
                holder.count.setText(String.valueOf(count));
            } else {
                holder.image.setColorFilter(null);
                setVisible(holder.visit, !hideVisit);
                setVisible(holder.delete, false);
                setVisible(holder.count, false);
            }
        }
    }


    // 视图类型 1: 拍摄, 2: 图片, 3: 视频
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.picker_item_image, null);
            return new SimpleImageHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.picker_item_video, null);
            return new VideoHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.picker_item_camera, null);
            // The camera tile uses BaseHolder, so it has no image overlays and only its container
            // receives the click handler.
            return new BaseHolder(itemView);
        } else {
            // Any other view type falls back to the image layout.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.picker_item_image, null);
            return new SimpleImageHolder(itemView);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Out-of-range modes are clamped, for example 5 becomes 2 and -1 becomes 0.
        if (this.mode > 2) this.mode = 2;
        else if (this.mode < 0) this.mode = 0;
    }

    public void bindViewHolder(BaseHolder holder, int pos) {
        // Uses the holder's adapter position rather than pos; item is null for the camera tile.
        int position = holder.getAdapterPosition();
        int itemType = getItemViewType(position);
        final MediaItem item = getItem(position);
        if (itemType == 2 || itemType == 3) {
            bindImage((ImageHolder) holder, item);
        }
        // Handlers are attached only if a listener is set at bind time.
        if (listener != null) {
            View.OnClickListener on = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera check uses the position at click time, so only the tile currently
                    // at 0 opens the camera.
                    if (hasCamera && holder.getAdapterPosition() == 0) {
                        listener.onCameraClick(view, holder.getAdapterPosition());
                    } else {
                        if (item == null) return;
                        // In single-choice and preview modes a click toggles, sending
                        // onItemDeselect for already-selected paths. In multi choice a tile click
                        // always requests select, and deselecting goes through the delete icon.
                        if (mode == 0 || mode == 1) {
                            if (SelectedImages.getInstance().contains(item.getPath())) {
                                listener.onItemDeselect(view, holder.getAdapterPosition(), item.getPath(), item);
                            } else {
                                listener.onItemSelect(view, holder.getAdapterPosition(), item.getPath(), item);
                            }
                        } else {
                            listener.onItemSelect(view, holder.getAdapterPosition(), item.getPath(), item);
                        }
                    }
                }
            };
            holder.container.setOnClickListener(on);
            if (holder instanceof ImageHolder) {
                ImageHolder imageHolder = ((ImageHolder) holder);
                imageHolder.check.setOnClickListener(on);
                imageHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemDeselect(view, holder.getAdapterPosition(), item.getPath(), item);
                    }
                });
                imageHolder.visit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onVisitClick(view, holder.getAdapterPosition(), item.getPath());
                    }
                });
            }
        }
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    /**
     * With the camera tile, position 0 or below has no item and returns null, while position 3
     * reads items index 2.
     */
    public MediaItem getItem(int position) {
        if (hasCamera) {
            if (position <= 0)
                return null;
            else
                return items.get(position - 1);
        } else {
            return items.get(position);
        }
    }

    public void setHideVisit(boolean hide) {
        this.hideVisit = hide;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            // One extra slot for the camera tile, so 10 items give 11 positions; null items gives
            // 0 with no camera tile.
            return hasCamera ? items.size() + 1 : items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasCamera) {
            if (position == 0)
                return 1;
            else
                position = position - 1;
        }
        // A positive duration is what marks an item as a video (type 3); every other item is type
        // 2.
        MediaItem item = items.get(position);

        if (item.getDuration() > 0) {
            return 3;
        }
        return 2;
    }

    /**
     * 图片内容
     */
    class ImageHolder extends BaseHolder {

        public SquareImageView image;
        public ImageView check;
        public ImageView delete;
        public ImageView visit;
        public TextView count;

        public ImageHolder(View itemView) {
            super(itemView);
            // Each of these views is used by bindImage and bindViewHolder, so the image and video
            // layouts must contain all five ids.
            image = itemView.findViewById(R.id.iv_item_image);
            check = itemView.findViewById(R.id.iv_item_check);
            delete = itemView.findViewById(R.id.iv_item_delete);
            visit = itemView.findViewById(R.id.iv_item_visit);
            count = itemView.findViewById(R.id.tv_item_count);
        }
    }

    /**
     * 视频内容
     */
    class VideoHolder extends ImageHolder {

        private TextView duration;

        public VideoHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.tv_item_videoDuration);

        }
    }

    /**
     * 图片内容
     */
    class SimpleImageHolder extends ImageHolder {

        SimpleImageHolder(View itemView) {
            super(itemView);
        }
    }


    class BaseHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public BaseHolder(View itemView) {
            super(itemView);
            // Every item layout, including the camera one, needs srl_item because bindViewHolder
            // sets a click listener on it.
            container = itemView.findViewById(R.id.srl_item);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public interface OnItemClickListener {
        void onItemSelect(View view, int position, String path, MediaItem item);
        void onItemDeselect(View view, int position, String path, MediaItem item);
        void onCameraClick(View view, int position);
        void onVisitClick(View view, int position, String path);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
