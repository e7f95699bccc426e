/*
 * Shows one image per shape drawable resource id and keeps a single selected position. Binding
 * highlights the item at the selected position and attaches a click handler. A click on a
 * different item records a statistic, moves the selection, rebinds every row and reports the new
 * index to the listener. setSelectedIndex changes the selection from outside without calling the
 * listener. The standard RecyclerView create and bind overrides delegate to typed helper methods.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 手绘形状
 */
public class ScrawlShapeAdapter extends RecyclerView.Adapter {
    /**
     * A value outside the array's range highlights no item.
     */
    private int selectedIndex;
    private int[] shapeResIds;

    public interface ShapeSelectListener {
        void onShapeSelected(int index);
    }

    private ShapeSelectListener listener;

    /**
     * The resource array supplies both the item count and each row's image.
     */
    ScrawlShapeAdapter(int selectedIndex, int[] resIds, ShapeSelectListener listener) {
        this.selectedIndex = selectedIndex;
        this.shapeResIds = resIds;
        this.listener = listener;
    }

    public ShapeViewHolder onCreateShapeViewHolder(ViewGroup parent, int viewType) {
        return new ShapeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scrawl_menu_shape, parent, false));
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The adapter position is read once at bind time, and the click handler uses that captured
     * value. Clicking the already-selected item does nothing. notifyDataSetChanged rebinds all
     * rows, so the old highlight is cleared.
     */
    public void bindShapeViewHolder(ShapeViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        holder.shapeImage.setSelected(selectedIndex == adapterPosition);
        holder.shapeImage.setImageResource(shapeResIds[adapterPosition]);
        holder.shapeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != adapterPosition) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_scrawl_shape", String.valueOf(adapterPosition));
                    selectedIndex = adapterPosition;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onShapeSelected(selectedIndex);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeResIds.length;
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView shapeImage;

        ShapeViewHolder(View itemView) {
            super(itemView);
            shapeImage = itemView.findViewById(R.id.iv_scrawl_menu_shape_item);
        }
    }

    /**
     * The cast holds because onCreateViewHolder only creates ShapeViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShapeViewHolder((ShapeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateShapeViewHolder(parent, viewType);
    }
}
