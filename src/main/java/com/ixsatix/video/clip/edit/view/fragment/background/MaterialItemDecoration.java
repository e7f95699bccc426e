/*
 * Spaces the cells of a grid in which each run of spanCount consecutive positions forms one line,
 * adding 24dp outer margins on the first and last runs.
 */
package com.ixsatix.video.clip.edit.view.fragment.background;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DensityUtils;

public class MaterialItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeOffset;
    private int spanCount;

    public MaterialItemDecoration(Context context, int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        edgeOffset = DensityUtils.dp2px(context, 24.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();

        if (position >= 0) {
            outRect.right = spacing;
            if (position % spanCount != spanCount - 1) {
                outRect.bottom = spacing;
            }
        }

        if (position < spanCount) {
            outRect.left = edgeOffset;
        }

        // Start of the final run: with 10 items and spanCount 3, 10 % 3 = 1, so tmpCount = 9 and
        // only position 9 gets the right edge; with 9 items the run is full, tmpCount = 6 and
        // positions 6 to 8 get it.
        int tmpCount = totalCount - (totalCount % spanCount != 0 ? (totalCount % spanCount) : spanCount);
        if (position >= tmpCount) {
            outRect.right = edgeOffset;
        }
    }
}
