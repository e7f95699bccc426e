/*
 * Base for RecyclerView adapters whose holders extend the inner BaseViewHolder: binding attaches a
 * click handler to each holder's root view that records the tapped position in the position field
 * and forwards it to an ItemClickListener. Subclasses that override onBindViewHolder must call
 * this version to keep the handler. GridSpacingItemDecoration gives every item the same fixed
 * insets.
 */
package com.wq.photo.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RvBaseAdapter<T extends RvBaseAdapter.BaseViewHolder> extends RecyclerView.Adapter{
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Last clicked position, also settable directly; the click handler writes it before calling
     * the listener, so the listener can read it.
     */
    protected int position;
    protected ItemClickListener itemClickListener;

    public RvBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does nothing when no listener is set yet, so rows bound before setOnItemClickListener stay
     * without a handler until they are bound again.
     */
    public void bindClickListener(final T holder, final int position) {
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so it can be stale if items moved
                    // without a rebind.
                    RvBaseAdapter.this.position = position;
                    itemClickListener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // Unchecked cast: holders from onCreateViewHolder must be BaseViewHolder instances of type
        // T.
        BaseViewHolder mHolder = (BaseViewHolder)holder;
        bindClickListener((T)mHolder, position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface ItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * Non-static inner class, so each holder is created through an adapter instance and keeps a
     * reference to it.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public BaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{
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

        /**
         * Insets do not depend on the item's position, so with left and right of 8 two neighbours
         * are 16 apart while an edge item has only 8 at the border.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.right = right;
            outRect.top = top;
            outRect.bottom = bottom;
        }
    }
}
