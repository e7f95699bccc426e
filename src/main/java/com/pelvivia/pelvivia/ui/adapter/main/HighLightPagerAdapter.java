/*
 * Pages a list of highlight resources in a ViewPager, one page per resource. Each page inflates
 * item_highlight_pager and tags it for exposure. It shows the resource name over a three-column
 * grid of its materials, fed to HighLightPagerItemAdapter, and opens HighLightDetailsActivity when
 * click_view is tapped. The resource id and category title given to the constructor go unchanged
 * into every click's navigation and analytics call. Pages are added to the container on
 * instantiate and removed on destroy, and the page view itself serves as the page key.
 */
package com.pelvivia.pelvivia.ui.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.highlight.HighLightDetailsActivity;
import com.pelvivia.pelvivia.ui.home.Home2Fragment;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

/**
 * 首页高亮同款Banner适配器
 */
public class HighLightPagerAdapter extends PagerAdapter {

    private List<ResourcesBean> mList;
    private String mCategoryTitle;
    private int mResourceId;
    private ModuleContentBean mModuleContentBean;

    public HighLightPagerAdapter(ModuleContentBean moduleContentBean, int resourceId, String categoryTitle, List<ResourcesBean> list) {
        this.mList = list;
        this.mResourceId = resourceId;
        this.mCategoryTitle = categoryTitle;
        this.mModuleContentBean = moduleContentBean;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as its key, so an identity check is enough to
        // match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ResourcesBean resourcesBean = mList.get(position);
        // Inflated with no parent, so the view gets no parent layout params and must be added to
        // the container explicitly below.
        final View view = View.inflate(container.getContext(), R.layout.item_highlight_pager, null);
        // 设置埋点
        if (view instanceof ExposureDataReceiver) {
            ((ExposureDataReceiver) view).setExposureData(ExposureFactory.newIndexedExposure(Home2Fragment.class.getSimpleName(), mModuleContentBean.getId(), resourcesBean.getId(), mModuleContentBean.getId(), 0, mModuleContentBean.getName(), resourcesBean.getParentId(), mModuleContentBean.getName(), resourcesBean.getId(), resourcesBean.getName()));
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_pager_content);
        TextView textView = view.findViewById(R.id.tv_title);

        HighLightPagerItemAdapter itemAdapter = new HighLightPagerItemAdapter(resourcesBean.getMaterials());
        GridLayoutManager manager = new GridLayoutManager(container.getContext(), 3);
        recyclerView.setLayoutManager(manager);
        // The grid sits inside a page and does not scroll on its own. Up to 20 off-screen cells
        // are kept without rebinding.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(20);

        recyclerView.setAdapter(itemAdapter);
        textView.setText(resourcesBean.getName());
        view.findViewById(R.id.click_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 makes clickItem take the group id from the first material.
                clickItem(v.getContext(), resourcesBean, 0);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 点击view
     */
    private void clickItem(Context context, ResourcesBean bean, int position) {
        // groupId stays 0 when the materials are empty or have no entry at position. For example,
        // position 0 with three materials takes the first material's group id.
        int groupId = 0;
        if (!bean.getMaterials().isEmpty() && bean.getMaterials().size() > position) {
            groupId = bean.getMaterials().get(position).getGroupId();
        }

        // Navigation runs before analytics, so the details screen opens even when the tree ids are
        // too short to track. The category title fills two argument slots.
        HighLightDetailsActivity.start(context, String.valueOf(mResourceId), mCategoryTitle, mCategoryTitle, bean.getName(), bean.getTreeIds(), String.valueOf(groupId), "");

        // The tree ids form a comma-separated list.
        String[] treeIds = bean.getTreeIds().split(",");

        // Tracking needs at least three ids. For "12,34,56" it sends 12, 34 and 56 as integers,
        // and for "12,34" it sends nothing.
        if (treeIds.length > 2) {
            AnalyticsEvents.trackHighlightClick(mResourceId, mCategoryTitle, Integer.parseInt(treeIds[0]), Integer.parseInt(treeIds[1]), mCategoryTitle, Integer.parseInt(treeIds[2]), bean.getName(), "");
        }
    }
}
