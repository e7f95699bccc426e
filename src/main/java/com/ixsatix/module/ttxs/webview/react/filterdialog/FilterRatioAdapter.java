/*
 * Binds filter attributes to text cells that show each attribute's name, and marks chosen ones
 * through the view's selected state. Taps are reported by adapter position to the item click
 * listener. That listener must change isSelect and trigger a rebind for the mark to move.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.webview.R;

import java.util.List;

public class FilterRatioAdapter extends RecyclerView.Adapter<FilterRatioAdapter.RatioViewHolder> {

    private List<FilterAttribute> items;
    private ItemClickListener itemClickListener;

    @NonNull
    @Override
    public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterRatioAdapter.RatioViewHolder holder, int position) {
        FilterAttribute item = items.get(position);
        holder.nameView.setText(item.name);
        // setSelected lets the cell's state-dependent drawables and text colors follow isSelect.
        // The flag is only read here.
        holder.nameView.setSelected(item.isSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position passed is the one captured at bind time. With no listener set,
                    // taps do nothing.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class RatioViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_ratio_name);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
