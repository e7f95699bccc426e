/*
 * Gives every RecyclerView item the same horizontal inset on its left and right sides and leaves
 * the top and bottom offsets at zero.
 */
package com.ixsatix.video.clip.history.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    public ItemDecoration(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each neighbour adds its own inset, so two adjacent items end up twice the constructor
        // value apart.
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }
}
