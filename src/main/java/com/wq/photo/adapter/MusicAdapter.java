/*
 * Shows a list of audio TimeSpan items with the file name, a formatted duration, an embedded cover
 * or a default icon, a play/pause control and a selection checkbox. It keeps its own copy of the
 * items, a list of selected items, and the one item currently marked as playing. Taps and checkbox
 * changes update that state, trigger rebinds of the affected rows, and report to a
 * MusicActionListener, which must be set before the user interacts with the list.
 */
package com.wq.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.wq.photo.mode.TimeSpan;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RvBaseAdapter {
    /**
     * Copied on construction and in setItems, so later changes to the caller's list do not affect
     * the adapter.
     */
    private List<TimeSpan> items;
    /**
     * Holds item references, and membership is tested with contains; it is not cleared when
     * setItems replaces the items.
     */
    private List<TimeSpan> selectedItems;
    /**
     * Compared by reference; at most one row shows the pause icon at a time.
     */
    private TimeSpan playingItem;
    private MusicActionListener actionListener;
    public MusicAdapter(Context context, List<TimeSpan> items) {
        super(context);
        this.items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.items.addAll(items);
    }

    public void setItems(List<TimeSpan> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Compares counts only: 3 items with 3 selected gives true, and an empty list with nothing
        // selected also gives true.
        return items.size() == selectedItems.size();
    }

    public List<TimeSpan> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout params come from the RecyclerView's
        // defaults rather than from the layout file.
        View view = inflater.inflate(R.layout.item_music_gallery, null);
        MusicViewHolder holder = new MusicViewHolder(view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    /**
     * Both bind entry points route to the same method, so either base-class path binds a row
     * identically.
     */
    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        bindMusicViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMusicViewHolder((MusicViewHolder) holder, position);
    }

    public void bindMusicViewHolder(final MusicViewHolder h, final int position) {
        final TimeSpan item = items.get(position);

        // Shows the text after the last slash, e.g. "/sdcard/Music/a.mp3" becomes "a.mp3"; with no
        // slash the whole label is shown.
        h.titleView.setText(item.label.substring(item.label.lastIndexOf("/")+1));
        // startTime is treated as milliseconds and truncated to whole seconds: 185900 becomes 185.
        int duration = (int) item.startTime / 1000;
        h.durationView.setText(DateUtils.formatDuration(duration));

        // The embedded cover is decoded on every bind, on the thread that binds; without one the
        // view switches to circle mode and loads the default icon.
        Bitmap bitmap = MediaUtils.getCoverBitmap(context, item.label);
        if (null != bitmap) {
            h.coverView.setCircle(false);
            h.coverView.setImageBitmap(bitmap);
        } else {
            h.coverView.setCircle(true);
            ImageLoader.getInstance().load(R.drawable.icon_music_default_cover, h.coverView);
        }

        int playResId = R.drawable.icon_music_play;
        // Focus is given to the title of the playing row only.
        if (item == playingItem) {
            playResId = R.drawable.icon_music_pause;
            h.titleView.setFocusable(true);
        } else {
            h.titleView.setFocusable(false);
        }
        h.playControl.setImageResource(playResId);

        // The old listener is detached first because setChecked would otherwise fire it on a
        // recycled holder and change the selection for the item the holder showed before.
        h.checkBox.setOnCheckedChangeListener(null);
        if (selectedItems.contains(item)) {
            h.checkBox.setChecked(true);
        } else {
            h.checkBox.setChecked(false);
        }

        h.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contains guard stops an item from being added twice; on uncheck, remove
                // drops one occurrence.
                if (isChecked && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                } else if (!isChecked) {
                    selectedItems.remove(item);
                }
                // Reports the position captured at bind time, which can be outdated if items move
                // before the next rebind.
                actionListener.onItemChanged(position);
            }
        });

        // One listener toggles playback from both the cover and the row content.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the playing row clears playingItem and pauses. Tapping another row
                // refreshes the old playing row and the tapped row, then makes the tapped item
                // current and reports its label as the URL to play.
                if (item == playingItem) {
                    playingItem = null;
                    actionListener.onPauseClick();
                    notifyItemChanged(position);
                } else {
                    // The refreshes are queued, and the rows rebind after the handler returns,
                    // when playingItem already names the new item.
                    if (playingItem != null) notifyItemChanged(items.indexOf(playingItem));
                    notifyItemChanged(position);
                    playingItem = item;
                    actionListener.onPlayClick(playingItem.label);
                }
            }
        };
        h.coverView.setOnClickListener(listener);
        h.contentView.setOnClickListener(listener);
    }

    public void setActionListener(MusicActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Receives play requests with the item's label, selection changes with the row position, and
     * pause requests.
     */
    public interface MusicActionListener {
        void onPlayClick(String url);

        void onItemChanged(int pos);

        void onPauseClick();
    }

    class MusicViewHolder extends BaseViewHolder {

        IxsatixImageView coverView;

        IxsatixImageView playControl;

        TextView titleView;

        TextView durationView;

        CheckBox checkBox;

        /**
         * Looks up each child by id once, so binding does not repeat findViewById.
         */
        public MusicViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_btn);
            titleView = (TextView) itemView.findViewById(R.id.title);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            coverView = (IxsatixImageView) itemView.findViewById(R.id.icon);
            playControl = (IxsatixImageView) itemView.findViewById(R.id.play_control);
        }
    }


}
