/*
 * Gives every RecyclerView item the same margin on all four sides; neighbouring items each
 * contribute it, so a margin of 8 leaves a 16-pixel gap between them.
 */
package com.evrinia.daydaytobusiness.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@Deprecated
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
