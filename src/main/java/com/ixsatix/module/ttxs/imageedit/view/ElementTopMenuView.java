/*
 * A compound menu bar that inflates an optional header row with its own list, a "more" button and
 * a content list. The owner plugs RecyclerView adapters into both lists. Header and more-button
 * visibility come first from XML attributes and can be changed later. Clicks on the more button go
 * to the registered listener.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.photoedit.R;

public class ElementTopMenuView extends LinearLayout {

    private RelativeLayout headerContainer;
    private BadgeButton moreButton;
    private RecyclerView headerRecycler;
    private RecyclerView contentRecycler;
    private ElementTopMenuClickListener menuClickListener;

    public ElementTopMenuView(Context context) {
        super(context);
        init(context, null);
    }

    public ElementTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ElementTopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes this LinearLayout the parent of the inflated children, so the
        // findViewById calls in bindViews can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_element_top_menu, this, true);

        bindViews();
        initListeners();
        // Must run after bindViews, because it toggles the header container and the more button.
        readAttributes(context, attrs);
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // field initializers have run.
        onMenuInit();
    }

    private void bindViews() {
        headerContainer = findViewById(R.id.ll_elementTopMenu_header);
        moreButton = findViewById(R.id.tv_elementTopMenu_more);
        headerRecycler = findViewById(R.id.rcv_elementTopMenu_header);
        contentRecycler = findViewById(R.id.rcv_elementTopMenu_content);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ElementTopMenuView);
        // Both flags default to false, so the header and the more button start hidden unless the
        // XML enables them.
        boolean showHeader = typedArray.getBoolean(R.styleable.ElementTopMenuView_showHeader, false);
        boolean showMore = typedArray.getBoolean(R.styleable.ElementTopMenuView_showMore, false);
        typedArray.recycle();

        setHeaderVisible(showHeader);
        setMoreVisible(showMore);
    }

    private void initListeners() {
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is registered are dropped.
                if (menuClickListener != null) {
                    menuClickListener.onMoreClick();
                }
            }
        });
    }

    protected void onMenuInit() {

    }

    public void setHeaderVisible(boolean visible) {
        headerContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContentMenu(RecyclerView.Adapter adapter) {
        contentRecycler.setAdapter(adapter);
    }

    public void setHeaderMenu(RecyclerView.Adapter adapter) {
        // 有适配器时显示头部，否则隐藏。
        setHeaderVisible(adapter != null);
        // Passing null both hides the header and detaches the previous adapter.
        headerRecycler.setAdapter(adapter);
    }

    public void setOnElementMenuClickListener(ElementTopMenuClickListener listener) {
        menuClickListener = listener;
    }

    public interface ElementTopMenuClickListener {
        void onMoreClick();
    }
}
