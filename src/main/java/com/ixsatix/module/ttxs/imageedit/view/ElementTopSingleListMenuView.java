/*
 * A frame holding the single RecyclerView from its inflated layout; the owner fills it by setting
 * an adapter.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.photoedit.R;

public class ElementTopSingleListMenuView extends FrameLayout {

    private RecyclerView contentRecycler;

    public ElementTopSingleListMenuView(Context context) {
        super(context);

        init(context, null);
    }

    public ElementTopSingleListMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ElementTopSingleListMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void bindViews() {
        contentRecycler = findViewById(R.id.rcv_elementTopSingleListMenu_content);
    }

    private void init(Context context, AttributeSet attrs) {
        // Being clickable, the frame consumes touches on its empty area, so they do not reach
        // views behind it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_element_top_single_list_menu, this, true);

        bindViews();
    }

    public void setContentAdapter(RecyclerView.Adapter adapter) {
        // Replacing the adapter swaps the whole list content; passing null empties it.
        contentRecycler.setAdapter(adapter);
    }
}
