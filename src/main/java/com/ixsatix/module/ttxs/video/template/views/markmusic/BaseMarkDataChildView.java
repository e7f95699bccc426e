/*
 * Shows a list of MaterialBean items as a three-column grid and forwards each tap, with the tapped
 * bean and its position, to a MarkItemClickListener. Only the five-argument constructor stores the
 * list, listener, mark type and group and builds the RecyclerView; the other constructors leave it
 * null, which is why refresh and setCurrentSelectId check for it. Both of those act through the
 * BaseMarkDataChildAdapter built with the same list.
 */
package com.ixsatix.module.ttxs.video.template.views.markmusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.video.template.adapters.BaseMarkDataChildAdapter;
import com.ixsatix.module.ttxs.video.template.adapters.RvBaseAdapter;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;

import java.util.List;

public class BaseMarkDataChildView extends FrameLayout {
    private RecyclerView recyclerView;
    private List<MaterialBean> materials;
    private MarkItemClickListener itemClickListener;
    private String markType;
    private String markGroup;

    public BaseMarkDataChildView(Context context) {
        super(context);
    }

    public BaseMarkDataChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMarkDataChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list goes to the adapter and is read again on click by adapter position, so it must stay
     * in step with what the adapter shows.
     */
    public BaseMarkDataChildView(Context context, List<MaterialBean> materials, String mark_type, String mark_group, MarkItemClickListener listener) {
        super(context);
        this.materials = materials;
        this.itemClickListener = listener;
        this.markType = mark_type;
        this.markGroup = mark_group;
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(recyclerView, layoutParams2);
        // 列表控件
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                3);
        recyclerView.setLayoutManager(layoutManager);
        // 6dp is used both as the RecyclerView padding and as each spacing value passed to the
        // grid decoration.
        int p = DensityUtils.dp2px(getContext(), 6);
        // 列表adapter
        BaseMarkDataChildAdapter listAdapter = new BaseMarkDataChildAdapter(
                getContext().getApplicationContext(), materials,markType,markGroup);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setPadding(p, p, p, p);
        recyclerView.addItemDecoration(new RvBaseAdapter.GridSpacingItemDecoration(
                p, p, p, p));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size lets item changes skip re-measuring the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // Turns off the edge glow at the scroll ends.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 设置点击事件
        listAdapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The adapter position indexes materials directly, so both must hold the same
                // items in the same order.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view,
                            materials.get(position),
                            position);
                }
            }
        });
    }


    /**
     * Rebinds every item, for example after the list or the selection changed outside the adapter.
     */
    public void refresh() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The adapter keeps the selection; this view only passes the id on.
     */
    public void setCurrentSelectId(int id) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((BaseMarkDataChildAdapter) recyclerView.getAdapter()).setSelectedId(id);
        }
    }

    public interface MarkItemClickListener {
        void onItemClick(View view, MaterialBean item, int position);
    }
}
