/*
 * Binds a list of music materials into rows that show title, author, a download marker, a VIP
 * badge and a selection frame. RvBaseAdapter first attaches the row's click handler, and then this
 * adapter fills the row from the MaterialBean at that position. A row counts as downloaded when
 * the bean's file_path exists, or when a file named after its title exists in fileDir; in the
 * second case that path is written back into the bean. The selection frame follows selectedId,
 * which is set from outside, not the base class's selectedPosition.
 */
package com.ixsatix.module.ttxs.video.template.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;

import java.util.List;

public class BaseMarkDataChildAdapter extends RvBaseAdapter {

    /**
     * The caller's list is stored by reference, so later edits to it appear on the next bind, and
     * getItemCount reads its size on each call.
     */
    private List<MaterialBean> musicList;
    /**
     * Holds a MaterialBean id, not a position, and stays -1 until setSelectedId is called.
     */
    private int selectedId = -1;

    /**
     * Joined directly to the title with no separator added, so it must already end with one.
     */
    private String fileDir;
    private String fileExt;

    public BaseMarkDataChildAdapter(Context context, List<MaterialBean> list, String fileDir, String fileExt) {
        super(context);
        this.musicList = list;
        this.fileDir = fileDir;
        this.fileExt = fileExt;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public MarkDataChildViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.videotemplate_view_mark_music_data_child_item, parent, false);
        return new MarkDataChildViewHolder(v);
    }

    public void bindItem(MarkDataChildViewHolder holder, int position) {
        super.bindItem(holder, position);
        MaterialBean music = musicList.get(position);
        holder.titleView.setText(music.title);
        holder.authorView.setText(music.author);
        holder.titleView.setVisibility(View.VISIBLE);
        if (FileUtils.fileExists(music.file_path)) {
            holder.downloadView.setVisibility(View.GONE);
        } else {
            // Example: fileDir "/data/audio/", title "Rain" and fileExt "mp3" give
            // "/data/audio/Rain.mp3".
            if (FileUtils.fileExists(fileDir + music.title + "." + fileExt)) {
                // Storing the found path lets later binds take the first branch without building
                // the name again.
                music.file_path = fileDir + music.title + "." + fileExt;
                holder.downloadView.setVisibility(View.GONE);
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
            }
        }

        if (music.vip == 1) {
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }

        // Clicks update selectedPosition in the base class, which this check ignores, so the frame
        // moves only after setSelectedId and a rebind.
        if (music.id == this.selectedId) {
            holder.redBoxView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the frame's space, so rows keep the same size whether or not they
            // are selected.
            holder.redBoxView.setVisibility(View.INVISIBLE);
        }

        holder.backgroundView.setBackgroundResource(R.drawable.icon_template_default_music);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        bindItem((MarkDataChildViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Calls the typed overload directly; the cast holds because onCreateViewHolder only
        // creates MarkDataChildViewHolder instances.
        bindItem((MarkDataChildViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    class MarkDataChildViewHolder extends BaseViewHolder {

        private ImageView backgroundView;
        private ImageView downloadView;
        private ImageView vipView;
        private ImageView redBoxView;

        private TextView titleView;
        private TextView authorView;

        public MarkDataChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);
            authorView = itemView.findViewById(R.id.author);
            downloadView = itemView.findViewById(R.id.download);
            backgroundView = itemView.findViewById(R.id.background_iv);
            vipView = itemView.findViewById(R.id.vip);
            redBoxView = itemView.findViewById(R.id.red_box);
        }
    }
}
