/*
 * Adds bottom space beneath only the last item of a RecyclerView.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginBottomDecoration extends RecyclerView.ItemDecoration {
    private int bottomMargin = -1;

    public MarginBottomDecoration(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // With 10 items only position 9 gets bottom = bottomMargin; a margin of zero or less,
        // including the -1 default, adds nothing.
        if (position == parent.getAdapter().getItemCount() - 1 && bottomMargin > 0) {
            outRect.bottom = bottomMargin;
        }
    }

}
