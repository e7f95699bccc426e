/*
 * RecyclerView adapter listing media folders, each with a cover, a name and an item count.
 * setFolders and setShowAll only store state, so the caller must notify the adapter before the
 * list redraws. Clicks go to OnImageFolderChangeListener with the position current at click time.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名    ImageFoldersAdapter
 * 包名    com.ixsatix.module.imagepicker.picker.adapter
 * 描述    图片夹列表适配器
 */
public class ImageFoldersAdapter extends RecyclerView.Adapter {

    private List<MediaFolder> folders;

    /**
     * When true the count is taken from folder.getVideos(), otherwise from folder.getItems().
     */
    private boolean showAll = false;

    private Context context;

    private OnImageFolderChangeListener listener;

    public ImageFoldersAdapter(Context context) {
        this.folders = new ArrayList<>();
        this.showAll = false;
        this.context = context;
    }

    /**
     * Uses the pad layout only when the context is an Activity currently in landscape; any other
     * context gets the regular layout.
     */
    private int getLayoutId() {
        int layoutId = R.layout.picker_item_folder;
        if (context instanceof Activity) {
            if (OrientationUtils.isLandscape((Activity) context)) {
                layoutId = R.layout.picker_item_folder_pad;
            }
        }
        return layoutId;
    }

    public FolderHolder createFolderHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the item root's layout_*
        // attributes.
        return new FolderHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), null));
    }

    public void bindFolderHolder(FolderHolder holder, int position) {
        // Reads the position argument, which is valid during binding.
        MediaFolder folder = folders.get(position);
        String firstImagePath = folder.getCoverPath();
        String folderName = folder.getName();
        List<MediaItem> items = showAll ? folder.getVideos() : folder.getItems();
        int size = items.size();
        // An empty name leaves whatever text the recycled view already shows.
        if (!TextUtils.isEmpty(folderName)) {
            holder.name.setText(folderName);
        }
        holder.size.setText(String.format(holder.itemView.getContext().getString(R.string.picker_image_num), size));
        // Any exception from the configured image loader is caught and printed so the rest of the
        // row still binds.
        try {
            PickerManager.getInstance().getImageLoader().loadImage(holder.cover, firstImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A click handler is attached only if a listener was set before binding; rows bound
        // earlier keep no handler until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a row that has moved reports its
                    // current index.
                    listener.onFolderClick(view, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getItemCount() {
        // setFolders accepts null, which is counted here as an empty list.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolderHolder((FolderHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        private ImageView cover;

        private TextView name;

        private TextView size;

        FolderHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_item_imageCover);
            name = view.findViewById(R.id.tv_item_folderName);
            size = view.findViewById(R.id.tv_item_imageSize);
        }
    }

    public interface OnImageFolderChangeListener {

        void onFolderClick(View view, int position);

    }

    public void setOnImageFolderChangeListener(OnImageFolderChangeListener listener) {
        this.listener = listener;
    }
}
