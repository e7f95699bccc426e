/*
 * Pages through a list of material groups, inflating one page per group that holds a three-column
 * grid of that group's materials. An optional OnPagerClickListener hears of each page's creation
 * before its grid is filled. It also hears of each grid item click, given the page position and
 * the item's position in that grid. Each page is a plain view added to and removed from the
 * container, and the view itself serves as the page's key.
 */
package com.pelvivia.pelvivia.ui.highlight.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.adapter.main.HighLightPagerItemAdapter;
import com.ixsatix.shadowinterface.beans.highlight.MaterialGroupsBean;

import java.util.List;

/**
 * 子分类ViewPager适配器
 *
 */
public class CategoryContentPagerAdapter extends PagerAdapter {

    /**
     * May be null, in which case getCount reports zero pages.
     */
    private List<MaterialGroupsBean> mList;

    public CategoryContentPagerAdapter(List<MaterialGroupsBean> list) {
        mList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The pager only asks for positions below getCount, so the list is non-null here.
        final MaterialGroupsBean item = mList.get(position);
        View view = View.inflate(container.getContext(), R.layout.item_category_pager, null);
        // Called before the grid is set up and before the view is added to the container.
        if (null != mOnClickListener) {
            mOnClickListener.onPageCreated(view, position);
        }
        RecyclerView rvListImg = view.findViewById(R.id.rv_pager_content);
        final HighLightPagerItemAdapter adapter = new HighLightPagerItemAdapter(item.getMaterials());
        rvListImg.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
        rvListImg.setAdapter(adapter);
        // The click handler reads mOnClickListener when the click happens, so a listener set after
        // this page was built still receives its clicks.
        adapter.setOnClickListener(new HighLightPagerItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view, position, itemPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages created before this is set never report onPageCreated.
     */
    private OnPagerClickListener mOnClickListener;

    public void setOnClickListener(OnPagerClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Implemented by CategoryContentAdapter to attach exposure data and to handle clicks.
     */
    public interface OnPagerClickListener {
        void onPageCreated(View view, int position);

        void onClick(View view, int position, int itemPosition);
    }

}
