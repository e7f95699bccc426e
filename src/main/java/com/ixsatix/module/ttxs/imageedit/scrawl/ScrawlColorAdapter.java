/*
 * Binds a list of color choices to image items in a RecyclerView. Each item gets a new
 * ColorItemDrawable built from its ColorBean, and the drawable is marked selected when its
 * position matches selectedPosition. A tap on an unselected item records a statistics event, moves
 * the selection, rebinds every item so only the new choice shows as selected, and reports the
 * position to the listener.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.view.ColorItemDrawable;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class ScrawlColorAdapter extends RecyclerView.Adapter<ScrawlColorAdapter.ColorViewHolder> {
    private int selectedPosition;
    private List<ColorBean> colors;
    private OnColorSelectedListener listener;

    ScrawlColorAdapter(int selectedPosition, List<ColorBean> colors, OnColorSelectedListener listener) {
        this.selectedPosition = selectedPosition;
        this.colors = colors;
        this.listener = listener;
    }

    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Changes the selection without the tracking call or listener callback that a tap
        // triggers.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scrawl_menu_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, final int position) {
        // Captured at bind time for use in the click handler; notifyDataSetChanged after each
        // selection rebinds items, so the captured value is refreshed.
        final int adapterPosition = holder.getAdapterPosition();
        ColorBean colorBean = colors.get(position);
        ColorItemDrawable drawable = new ColorItemDrawable();
        drawable.setSelectedState(selectedPosition == position);
        drawable.setColorValues(colorBean.getLineEffect(), colorBean.getColor());
        holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.imageView.setImageDrawable(drawable);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already selected does nothing, so no repeat event or
                // callback is sent.
                if (selectedPosition != adapterPosition) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_color_style", colors.get(adapterPosition).getColor());
                    selectedPosition = adapterPosition;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onColorSelected(adapterPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_scrawl_menu_style_item);
        }
    }

    public interface OnColorSelectedListener {

        void onColorSelected(int position);
    }
}
