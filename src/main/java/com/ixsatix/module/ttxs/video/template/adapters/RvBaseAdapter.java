/*
 * Base for the module's RecyclerView adapters. It keeps the context, an inflater, the selected
 * position and one click listener, while subclasses supply row creation and binding. bindItem here
 * only wires the click, so subclasses call super.bindItem before filling their rows.
 * GridSpacingItemDecoration pads every item by the same amounts.
 */
package com.ixsatix.module.ttxs.video.template.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RvBaseAdapter<T extends RvBaseAdapter.BaseViewHolder> extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts at 0 as an int field default. Clicks and setSelectedPosition write it, and neither
     * one refreshes any row.
     */
    protected int selectedPosition;
    protected OnItemClickListener itemClickListener;

    public RvBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void bindItem(T holder, int position) {
        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // handler until they are bound again.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the position captured when the row was bound, not the holder's
                    // current adapter position.
                    selectedPosition = position;
                    itemClickListener.onClick(v, position);
                }
            });
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((T) holder, position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public GridSpacingItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every side of every item gets the same offset, so two neighbours with left 8 and
            // right 8 end up 16 apart.
            outRect.left = left;
            outRect.right = right;
            outRect.top = top;
            outRect.bottom = bottom;
        }
    }
}
