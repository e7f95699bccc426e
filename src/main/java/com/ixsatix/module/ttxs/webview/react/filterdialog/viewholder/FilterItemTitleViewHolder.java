/*
 * Holder for a section title row in the filter grid, keeping the title text view found in its
 * layout.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.webview.R;

public class FilterItemTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public FilterItemTitleViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title_dialog_filter);
    }
}
