/*
 * Binds TimeSpan items into rows showing the label's file name without its extension, a fixed
 * placeholder image, and a choose or unchoose icon. The icon depends on whether the item is in
 * selectedItems, and selection state lives only in that list. Callers get the list by reference
 * and change it; the adapter must be refreshed afterwards for the icons to update.
 */
package com.ixsatix.video.clip.music.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.adapter.ComRecyclerViewAdapter;
import com.ixsatix.foundations.uikit.adapter.RecyclerViewHolder;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.old.utils.MediaUtils;
import com.wq.photo.mode.TimeSpan;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends ComRecyclerViewAdapter<TimeSpan> {
    private String label;
    private String category;
    private int selectedIndex = -1;
    // 选择的音乐
    private List<TimeSpan> selectedItems = new ArrayList<>();

    public LocalMusicAdapter(Context context, List<TimeSpan> items, String label, String category) {
        super(context, items, R.layout.item_music_local_child);
        this.label = label;
        this.category = category;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, TimeSpan item, int position) {
        holder.setText(R.id.tv_music_name, MediaUtils.getFileNameWithoutExtension(item.label));

        View selectedImageView = holder.findView(R.id.iv_music_status);
        IxsatixImageView iv_music = holder.findView(R.id.iv_music);
        // Set on every bind because rows are recycled and may still show an earlier image.
        iv_music.setImageResource(R.drawable.img_music_img_nor);

        // contains compares with TimeSpan.equals, so a distinct object that compares equal also
        // shows as selected.
        if (selectedItems.contains(item)) {
            // 选中
            ((ImageView) selectedImageView).setImageResource(R.drawable.ic_music_choose);
        } else {
            // 未选中
            ((ImageView) selectedImageView).setImageResource(R.drawable.ic_music_unchoose);
        }
    }

    public List<TimeSpan> getSelectedItems() {
        return selectedItems;
    }
}
