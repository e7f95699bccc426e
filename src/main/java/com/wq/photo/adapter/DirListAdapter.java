/*
 * Feeds a list view of photo directories: each row binds one PhotoItem from the given list,
 * loading the item's original-path image as the cover, putting its thumbnail-path string in the
 * name label and its position in parentheses as the count. Rows are recycled through a holder kept
 * in the view tag. setSelectedIndex stores an index and forces every row to rebind.
 */
package com.wq.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.wq.photo.mode.PhotoItem;

import java.util.List;

import javax.annotation.Nullable;

/**
 * 相册目录列表
 */
public class DirListAdapter extends BaseAdapter {

    /**
     * Pixel size of 96 dp, computed once in the constructor from the screen density.
     */
    int itemSize = 0;

    int selectedIndex = 0;

    List<PhotoItem> dirs;
    Context context;
    LayoutInflater inflater;

    public DirListAdapter(List<PhotoItem> mDirs, Context context) {
        this.dirs = mDirs;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        itemSize = dpToPx(context, 96);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 96 dp at density 1.5 gives
     * 144.5, stored as 144; at density 2.0 gives 192.5, stored as 192.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Every call triggers notifyDataSetChanged, so all visible rows rebind even when the index is
     * unchanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dirs.size();
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        // Returns null only when no list was given; an index outside the list still throws from
        // List.get.
        return this.dirs == null ? null : this.dirs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DirViewHolder holder = null;

        // A view's first use inflates the layout without a parent and stores a new holder with
        // setTag; recycled views reuse that holder, so the tag must stay a DirViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.list_dir_item, null);
            holder = new DirViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DirViewHolder) view.getTag();
        }

        // The guard keeps a stale position from indexing past the end; such a row is returned
        // showing whatever its recycled view last held.
        if(i < dirs.size()){
            PhotoItem info = dirs.get(i);
            ImageLoader.getInstance().load(info.getOriginalPath(),holder.cover);
            holder.nameText.setText(info.getThumbnailPath());
            holder.countText.setText("(" + info.getPosition() + ")");
        }
        return view;
    }

    /**
     * Caches the three child views found by id, so getView does not search the view tree on every
     * bind.
     */
    public static class DirViewHolder {
        IxsatixImageView cover;
        TextView nameText;
        TextView countText;

        public DirViewHolder(View itemView) {
            cover = (IxsatixImageView) itemView.findViewById(R.id.id_dir_item_image);
            countText = (TextView) itemView.findViewById(R.id.id_dir_item_count);
            nameText = (TextView) itemView.findViewById(R.id.id_dir_item_name);
        }
    }

}
