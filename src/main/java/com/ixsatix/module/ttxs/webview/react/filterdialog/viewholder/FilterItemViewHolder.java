/*
 * Holder for a single filter option cell, keeping the option's name text and the icon that marks
 * it selected, both found once when the holder is created.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.webview.R;

public class FilterItemViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView selectedIcon;

    public FilterItemViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name_dialog_filter);
        selectedIcon = itemView.findViewById(R.id.iv_selected_dialog_filter);
    }
}
