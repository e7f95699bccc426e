/*
 * Sets horizontal gaps for a row of items: edgeSpace on the outer side of the first and last
 * items, and innerSpace on every other side.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SpaceDecoration extends RecyclerView.ItemDecoration
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int innerSpace;
    private int edgeSpace;

    public SpaceDecoration(int edgeSpace, int innerSpace){
        this.innerSpace=innerSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Example with three items, edgeSpace 16 and innerSpace 4: the left/right offsets are
        // 16/4, 4/4 and 4/16, so neighbours sit 8 apart; a single item gets 16 on both sides.
        if(parent.getChildAdapterPosition(view)==0){
            outRect.left = edgeSpace;
        }
        else{
            outRect.left = innerSpace;
        }

        if(parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1){
            outRect.right = edgeSpace;
        }
        else{
            outRect.right = innerSpace;
        }
    }
}
