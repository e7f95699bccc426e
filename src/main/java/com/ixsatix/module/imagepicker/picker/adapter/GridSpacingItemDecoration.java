/*
 * Computes per-item offsets for a grid so that every column ends up with the same total gap. With
 * includeEdge, the outer edges and the first row's top also get the full spacing. Without it, only
 * inner gaps are set, and an optional bottomSpacing is added under the last row.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类名    GridSpacingItemDecoration
 * 包名    com.ixsatix.module.imagepicker.picker.adapter
 * 描述    图片网格间隔装饰器
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    private int bottomSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int bottomSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Views without an adapter position, such as ones being removed, get zero offsets.
        if(position >= 0){
            int column = position % spanCount; // item column
            if (includeEdge) {
                // Example with spanCount 3 and spacing 12: the columns get left/right 12/4, 8/8
                // and 4/12, so neighbouring gaps add to 4+8=12 and both edges get 12. Integer
                // division can round when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // With the same 3 columns and spacing 12: left/right are 0/8, 4/4 and 8/0, so
                // inner gaps are 12 and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount)
                    outRect.top = spacing;
                // Compares the item's row number with the total row count, both rounded up. With 7
                // items in 3 columns, position 6 is in row 3 of 3 and gets bottomSpacing, while
                // position 5 is in row 2 and does not.
                if(bottomSpacing > 0 && (int)Math.ceil((position + 1) / (spanCount * 1f)) == (int)Math.ceil(parent.getAdapter().getItemCount() / (spanCount * 1f))){
                    outRect.bottom = bottomSpacing;
                }
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
