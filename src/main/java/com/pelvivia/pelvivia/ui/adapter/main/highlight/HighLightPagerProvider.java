/*
 * Binds one module entry to a row with a title and a horizontal ViewPager of the entry's
 * resources, and wires the row's more link to the category screen. The link splits the entry's
 * comma-separated tree ids into a parent id and a category id, starts HighLightCategoryActivity
 * with them and logs the same values as a highlight click.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.c.a_2;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.adapter.main.HighLightPagerAdapter;
import com.pelvivia.pelvivia.ui.highlight.HighLightCategoryActivity;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;

public class HighLightPagerProvider extends a_2<ModuleContentBean, BaseViewHolder> {

    @Override
    public int a() {
        return 4;
    }

    @Override
    public void a(BaseViewHolder holder, final ModuleContentBean item, int position) {
        ViewPager viewPager = holder.getView(R.id.viewPager);

        holder.setText(R.id.tv_title, item.getName());

        viewPager.setAdapter(new HighLightPagerAdapter(item, item.getId(), item.getName(), item.getResources()));
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tree ids contain a comma; for "12,34" the first number, 12,
                // becomes the parent id and the second, 34, the category id passed to start.
                if (StringUtils.isNotEmpty(item.getTreeIds()) && item.getTreeIds().contains(",")) {
                    String[] array = item.getTreeIds().split(",");
                    int articleId = Integer.parseInt(array[0]);
                    int topicId = Integer.parseInt(array[1]);

                    HighLightCategoryActivity.start(v.getContext(), String.valueOf(item.getId()), item.getName(), String.valueOf(articleId), String.valueOf(topicId));

                    AnalyticsEvents.trackHighlightClick(item.getId(), item.getName(),
                            articleId, topicId, item.getName(),
                            0, null, "");
                }
            }
        });
    }

    @Override
    public int b() {
        return R.layout.item_provider_highlight;
    }
}
