/*
 * Holds a filter row that shows color options as a nested six-column grid of swatches. bindColors
 * gives the inner RecyclerView a new FilterItemColorAdapter over the row's attributes on each
 * bind. Each swatch converts its color string from #RRGGBBAA to the #AARRGGBB form
 * Color.parseColor reads. A tap flips the attribute's isSelect flag, toggles the check mark and
 * notifies OnColorSelectListener.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterItemColor;
import com.ixsatix.module.ttxs.webview.react.filterdialog.FilterSelection;
import com.ixsatix.module.ttxs.webview.view.CircleColorView;
import com.ixsatix.webview.R;

import java.util.List;

public class FilterItemColorViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holder for one swatch: the circle that shows the color and the mark shown while that color
     * is selected.
     */
    public static class FilterColorViewHolder extends RecyclerView.ViewHolder {

        public CircleColorView colorView;
        public TextView selectedMark;

        public FilterColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_color_dialog_filter);
            selectedMark = itemView.findViewById(R.id.tv_color_selected_dialog_filter);
        }
    }


    public RecyclerView colorList;

    public FilterItemColorViewHolder(View itemView) {
        super(itemView);
        colorList = itemView.findViewById(R.id.rcv_color_dialog_filter);
        // The layout manager is set once here, since bindColors replaces only the adapter.
        colorList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 6));
    }


    /**
     * #RRGGBBAA 格式转为 #AARRGGBB 格式
     */
    private static String normalizeColor(String rgbaStr) {
        // Moves everything after the first seven characters to just behind the '#': "#11223344"
        // gives alpha "44", and "#112233" then becomes "#44112233". A seven-character "#112233"
        // has an empty tail and comes back unchanged, a string without a leading '#' is returned
        // as is, and a '#' string shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        String rgbColor = "#";
        if (!TextUtils.isEmpty(rgbaStr) && rgbaStr.startsWith("#")) {
            String alpha = rgbaStr.substring(7);
            rgbColor += alpha;
            String rgb = rgbaStr.substring(0, 7);
            rgbColor = rgb.replace("#", rgbColor);
            return rgbColor;
        }
        return rgbaStr;
    }

    public void bindColors(FilterItemColor colorItem, FilterSelection mSelectionRecord, OnColorSelectListener colorListener) {
        // A new adapter on every bind keeps a recycled holder from showing another row's colors.
        FilterItemColorAdapter colorAdapter = new FilterItemColorAdapter(colorItem.attributes, mSelectionRecord, colorListener);
        colorList.setAdapter(colorAdapter);
    }

    public static class FilterItemColorAdapter extends RecyclerView.Adapter {
        private List<FilterAttribute> attributes;
        private FilterSelection filterSelection;
        private OnColorSelectListener colorListener;

        public FilterItemColorAdapter(List<FilterAttribute> attributes, FilterSelection filterSelection, OnColorSelectListener colorListener) {
            this.attributes = attributes;
            this.filterSelection = filterSelection;
            this.colorListener = colorListener;
        }

        public FilterColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
            return new FilterColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_filter_color_item, parent, false));
        }

        public void bindColorViewHolder(FilterColorViewHolder holder, int position) {
            final FilterAttribute attribute = attributes.get(position);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // bad color value fails the bind.
            holder.colorView.setColor(Color.parseColor(normalizeColor(attribute.color)));
            // The mark follows the attribute's stored flag, so a recycled swatch shows the right
            // state.
            holder.selectedMark.setVisibility(attribute.isSelect ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the attribute object, so the choice survives rebinding;
                    // the mark is updated directly without notifying the adapter, and the listener
                    // hears of it only after the flag has changed.
                    if (attribute.isSelect) {
                        attribute.isSelect = false;
                        holder.selectedMark.setVisibility(View.GONE);
                        if (colorListener != null)
                            colorListener.onColorDeselected(attribute);
                    } else {
                        attribute.isSelect = true;
                        holder.selectedMark.setVisibility(View.VISIBLE);
                        if (colorListener != null)
                            colorListener.onColorSelected(attribute);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null attribute list shows no swatches.
            return attributes == null ? 0 : attributes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColorViewHolder((FilterColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorViewHolder(parent, viewType);
        }
    }

    /**
     * Called once per tap, after the attribute's isSelect flag has been flipped.
     */
    public interface OnColorSelectListener {

        void onColorSelected(FilterAttribute attribute);

        void onColorDeselected(FilterAttribute attribute);
    }
}
