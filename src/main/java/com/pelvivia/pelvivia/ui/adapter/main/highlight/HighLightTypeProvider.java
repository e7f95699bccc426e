/*
 * Binds one module entry to a row with a title and a horizontal RecyclerView listing the entry's
 * resources. Tapping a resource, or the more link, opens HighLightCategoryActivity with the
 * entry's id and name plus the chosen resource's parent id and id, then logs a highlight click
 * with the same values. The more link always uses the first resource.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.c.a_2;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.adapter.main.HighLightTypeAdapter;
import com.pelvivia.pelvivia.ui.highlight.HighLightCategoryActivity;
import com.ixsatix.focoplatform.base.ext.RecyclerViewExtKt;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HighLightTypeProvider extends a_2<ModuleContentBean, BaseViewHolder> {

    @Override
    public int a() {
        return 1;
    }

    @Override
    public void a(final BaseViewHolder holder, final ModuleContentBean item, int position) {
        RecyclerView recyclerView = holder.getView(R.id.rv_content);
        RecyclerViewExtKt.bindGlideSlide(recyclerView);

        holder.setText(R.id.tv_title, item.getName());

        // The adapter and both click handlers read the same item.getResources() list, so a click
        // position indexes it directly.
        HighLightTypeAdapter adapter = new HighLightTypeAdapter(item, item.getResources());

        recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);
        // Declares that adapter changes never alter the list's own size, so RecyclerView can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        // Turns off nested scrolling so this horizontal list does not pass scroll events to an
        // enclosing nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 200 scrolled-off item views cached, so returning to them needs no rebind.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, so the resource at that index is the one
                // tapped; its parent id becomes category_parent_id and its own id category_id.
                ResourcesBean resourcesBean = item.getResources().get(position);

                HighLightCategoryActivity.start(holder.itemView.getContext(),
                        String.valueOf(item.getId()),
                        item.getName(),
                        String.valueOf(resourcesBean.getParentId()),
                        String.valueOf(resourcesBean.getId()));

                AnalyticsEvents.trackHighlightClick(item.getId(), item.getName(),
                        resourcesBean.getParentId(), resourcesBean.getId(),
                        resourcesBean.getName(),
                        0, null, "");
            }
        });

        holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourcesBean resourcesBean = item.getResources().get(0);

                HighLightCategoryActivity.start(holder.itemView.getContext(),
                        String.valueOf(item.getId()),
                        item.getName(),
                        String.valueOf(resourcesBean.getParentId()),
                        String.valueOf(resourcesBean.getId()));

                AnalyticsEvents.trackHighlightClick(item.getId(), item.getName(),
                        resourcesBean.getParentId(), resourcesBean.getId(),
                        resourcesBean.getName(),
                        0, null, "");
            }
        });
    }

    @Override
    public int b() {
        return R.layout.item_provider_highlight_type;
    }
}
