/*
 * Binds a list of filter attributes to grid cells that each show a colored circle and a selected
 * mark, and reports taps back by adapter position. On each bind, normalizeColor rearranges the
 * attribute's color string so that Color.parseColor receives the alpha part first. The selected
 * mark follows each attribute's isSelect flag. The adapter only reads that flag, so the click
 * listener must update the flags and trigger a rebind.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.view.CircleColorView;
import com.ixsatix.webview.R;

import java.util.List;

public class FilterColorAdapter extends RecyclerView.Adapter<FilterColorAdapter.ColorViewHolder> {
    private List<FilterAttribute> items;
    private ItemClickListener itemClickListener;

    // Moves a trailing alpha part ("#RRGGBBAA") to the front ("#AARRGGBB").
    private static String normalizeColor(String color) {
        // Null, empty or non-hash strings are returned untouched, so parseColor receives them
        // exactly as given.
        if (TextUtils.isEmpty(color) || !color.startsWith("#")) {
            return color;
        }
        // Example: "#11223344" gives alpha "44" and the result "#44112233". A seven-character
        // "#112233" gives an empty alpha and comes back unchanged.
        String alpha = color.substring(7);
        return color.substring(0, 7).replace("#", "#" + alpha);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterColorAdapter.ColorViewHolder holder, int position) {
        FilterAttribute item = items.get(position);
        int color = Color.parseColor(normalizeColor(item.color));
        holder.colorView.setColor(color);
        holder.selectedMark.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position captured at bind time is passed on. The listener field is read
                    // on each tap, so a listener set after binding still receives clicks.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        public CircleColorView colorView;
        public TextView selectedMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_color_dialog_filter);
            selectedMark = itemView.findViewById(R.id.tv_color_selected_dialog_filter);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
