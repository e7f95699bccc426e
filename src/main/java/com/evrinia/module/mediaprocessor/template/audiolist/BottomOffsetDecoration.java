/*
 * Spaces RecyclerView rows: every row except adapter position 0 gets topOffset above and
 * bottomOffset below. With 14 dp and 0, consecutive rows sit 14 dp apart and the first row has no
 * gap above it.
 */
package com.evrinia.module.mediaprocessor.template.audiolist;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = BottomOffsetDecoration.class.getSimpleName();
    private int topOffset;
    private int bottomOffset;

    public BottomOffsetDecoration(int topOffset, int bottomOffset) {
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if(position != 0){
            outRect.set(0, topOffset, 0, bottomOffset);
        }
    }
}
