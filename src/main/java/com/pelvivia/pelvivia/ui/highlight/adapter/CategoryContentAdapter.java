/*
 * Binds each second-level category to a row with a title, a divider and a horizontal ViewPager,
 * where each page is one material group laid out by CategoryContentPagerAdapter. A row whose
 * category has no groups hides all three views. The pager adapter calls back into this class in
 * two cases. When a page is created, an exposure record is attached to the page view if that view
 * accepts one. When a grid item is clicked, the details screen opens and a highlight click is
 * tracked, both using the ids and titles given to the constructor.
 */
package com.pelvivia.pelvivia.ui.highlight.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.highlight.HighLightDetailsActivity;
import com.pelvivia.pelvivia.ui.highlight.fragments.HighLightCategoryFragment;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory;
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean;
import com.ixsatix.shadowinterface.beans.highlight.MaterialGroupsBean;

import java.util.List;

/**
 * 二级分类列表适配器
 *
 */
public class CategoryContentAdapter extends BaseQuickAdapter<HighLightCategoryBean, BaseViewHolder> {

    /**
     * Goes to the details screen as a string and to analytics as an int.
     */
    private int resourceId;
    private String categoryTitle;
    /**
     * Together with parentId and the bound item's id, this forms the comma-joined id path sent to
     * the details screen.
     */
    private int categoryParentId;
    private int parentId;
    private String parentTitle;

    public CategoryContentAdapter(int resourceId, String categoryTitle, int categoryParentId, int parentId, String parentTitle, List<HighLightCategoryBean> list) {
        super(R.layout.item_category_content, list);
        this.resourceId = resourceId;
        this.categoryParentId = categoryParentId;
        this.categoryTitle = categoryTitle;
        this.parentId = parentId;
        this.parentTitle = parentTitle;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighLightCategoryBean item) {
        final ViewPager pager = helper.getView(R.id.viewPager);
        // A null list and an empty list are treated the same way. setGone(id, false) hides a view
        // and setGone(id, true) shows it.
        if (item.getMaterialGroups() == null || item.getMaterialGroups().isEmpty()) {
            helper.setGone(R.id.tv_title, false);
            pager.setVisibility(View.GONE);
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            pager.setVisibility(View.VISIBLE);
            helper.setGone(R.id.line, true);
            helper.setText(R.id.tv_title, item.getName());
            // A new pager adapter is built on every bind, so a recycled row's pager always shows
            // this item's groups rather than the previous item's.
            CategoryContentPagerAdapter adapter = new CategoryContentPagerAdapter(item.getMaterialGroups());
            pager.setAdapter(adapter);
            // Up to two pages on each side of the current one stay alive, so onPageCreated runs
            // again only for pages that were dropped and rebuilt.
            pager.setOffscreenPageLimit(2);
            adapter.setOnClickListener(new CategoryContentPagerAdapter.OnPagerClickListener() {
                @Override
                public void onPageCreated(View view, int position) {
                    // Here position is the page index, which is also the index into this item's
                    // group list. The second-level id comes from item.getParentId(), not from the
                    // parentId field.
                    if (view instanceof ExposureDataReceiver) {
                        MaterialGroupsBean materialGroupsBean = item.getMaterialGroups().get(position);
                        ((ExposureDataReceiver) view).setExposureData(ExposureFactory.newIndexedExposure(
                                HighLightCategoryFragment.class.getSimpleName(),
                                item.getId(),
                                materialGroupsBean.getGroup_id(),
                                0,
                                categoryParentId, categoryTitle,
                                item.getParentId(), parentTitle,
                                item.getId(), item.getName()
                        ));
                    }
                }

                @Override
                public void onClick(View view, int position, int itemPosition) {
                    // With categoryParentId 3, parentId 12 and item id 40, this gives "3,12,40".
                    String allIds = categoryParentId + "," + parentId + "," + item.getId() ;
                    // The page position picks the group whose id is opened. itemPosition, the cell
                    // within the grid, is not used here.
                    HighLightDetailsActivity.start(view.getContext(), String.valueOf(resourceId),categoryTitle,parentTitle,item.getName(),allIds,String.valueOf(item.getMaterialGroups().get(position).getGroup_id()), "highlight分类");
                    AnalyticsEvents.trackHighlightClick(resourceId, categoryTitle, categoryParentId, parentId, parentTitle, item.getId(), item.getName(), null);
                }
            });
        }
    }

}
