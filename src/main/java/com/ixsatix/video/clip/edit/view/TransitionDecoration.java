/*
 * Sets horizontal spacing for RecyclerView items. The outer edges of the first and last items get
 * 24 dp, and each inner side gets 4 dp, so neighbouring items sit 8 dp apart. Only the left and
 * right offsets are set.
 */
package com.ixsatix.video.clip.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DensityUtils;

/**
 * 调整间距
 */
public class TransitionDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int itemSpacing;

    public TransitionDecoration(Context context) {
        this.edgeSpacing =  DensityUtils.dpToPx(context, 24.0F);
        this.itemSpacing =  DensityUtils.dpToPx(context, 4.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager linearLayoutManager = parent.getLayoutManager();
        int position = linearLayoutManager.getPosition(view);
        // A list with one item takes the first branch only, so it gets 24 dp on the left and 4 dp
        // on the right.
        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = itemSpacing;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.left = itemSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }

}
