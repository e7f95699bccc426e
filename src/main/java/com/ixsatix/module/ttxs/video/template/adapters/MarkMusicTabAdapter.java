/*
 * Shows filter tabs as a row of titles. The tab at selectedPosition gets a visible indicator and
 * blue text, and every other tab gets a hidden indicator and gray text. Selection state lives in
 * RvBaseAdapter: a click stores its position there before the listener runs, and getSelectedItem
 * reads it back.
 */
package com.ixsatix.module.ttxs.video.template.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.shadowinterface.beans.video.FilterBean;

import java.util.List;

public class MarkMusicTabAdapter extends RvBaseAdapter {

    private List<FilterBean> tabs;

    public MarkMusicTabAdapter(Context context, List<FilterBean> tabs) {
        super(context);
        this.tabs = tabs;
    }

    public MarkMusicTabViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.videotemplate_view_mark_music_tab_title, parent, false);
        return new MarkMusicTabViewHolder(v);
    }

    /**
     * Returns null when selectedPosition is outside the list, such as -1 or any value on an empty
     * list. The position starts at 0, so a non-empty list yields its first tab before any click.
     */
    public FilterBean getSelectedItem() {
        if (this.selectedPosition >=0 && this.selectedPosition < this.tabs.size()) {
            return this.tabs.get(selectedPosition);
        }
        return null;
    }

    public void bindItem(MarkMusicTabViewHolder holder, int position) {
        super.bindItem(holder, position);
        FilterBean tab = tabs.get(position);
        holder.titleView.setText(tab.name);
        // Only rebound rows repaint, so after a click the old and new tabs change color only once
        // they are bound again.
        if (selectedPosition == position) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.blue_2254F4));
        } else {
            // INVISIBLE rather than GONE keeps each tab the same height whether or not it is
            // selected.
            holder.indicatorView.setVisibility(View.INVISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black_5D646E));
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        bindItem((MarkMusicTabViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MarkMusicTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    class MarkMusicTabViewHolder extends BaseViewHolder {

        private View indicatorView;
        private TextView titleView;

        public MarkMusicTabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tab_title_tv);
            indicatorView = itemView.findViewById(R.id.index_view);
        }
    }
}
