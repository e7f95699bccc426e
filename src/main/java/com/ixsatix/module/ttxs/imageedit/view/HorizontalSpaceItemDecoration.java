/*
 * Adds horizontal spacing to RecyclerView items. Every item gets itemSpacing on its right, and the
 * first and last items get edgeSpacing on their outer side.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView水平方向的边距
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int itemSpacing;

    public HorizontalSpaceItemDecoration(int edgeSpacing) {
        this(edgeSpacing, 0);
    }

    public HorizontalSpaceItemDecoration(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        //设置item间距
        outRect.right = itemSpacing;
        if (position == 0) {
            outRect.left = edgeSpacing;
        } else if (position == itemCount - 1) {
            outRect.right = edgeSpacing;
        }
    }
}
