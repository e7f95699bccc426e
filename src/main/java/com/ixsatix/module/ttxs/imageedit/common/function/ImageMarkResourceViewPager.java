/*
 * Shows one page per category from an ImageMarkResourceSource. Each page is an
 * ImageMarkResourceFragment built by the inner FragmentStatePagerAdapter, which keeps live
 * fragments in a position-keyed map. setPagerAdapter must run first; the methods that act on pages
 * or categories check for it and return early when it is missing. Refresh, selection and
 * delete-mode calls go out to the fragments in that map. Selection, deletion and history or custom
 * replacement also edit the category lists held by the source, so pages created later see the same
 * data. The host fragment sets the background color and has its delete mode ended whenever a page
 * is selected.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceStore;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkResourceRepository;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorView;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageMarkResourceViewPager extends ViewPager {

    /**
     * Supplies the categories and their cached resource lists; every page fragment receives it
     * through setAdapter in getItem.
     */
    private ImageMarkResourceSource mResourceAdapter;

    /**
     * Null until setPagerAdapter runs. Each call there replaces it.
     */
    private ResourcePagerAdapter mPagerAdapter;
    private boolean mFormProperty;
    /**
     * Passed unchanged to each page fragment created in getItem.
     */
    private ImageMarkEditorView mActivityCallback;
    /**
     * The host fragment, which may be null. It decides the background color and receives
     * exitDeleteResourceMode on page changes.
     */
    private ImageMarkBaseFragment mFragment;


    public ImageMarkResourceViewPager(Context context) {
        super(context);
        init();
    }

    public ImageMarkResourceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * A MosaicMenuFragment host gets white. Any other host, or none yet as during init, gets the
     * gray.
     */
    private int getBgColorId() {
        if (mFragment instanceof MosaicMenuFragment) {
            return R.color.white;
        }
        return R.color.gray_f6f7f9;
    }

    private void init() {
        setClickable(true);
        setClipChildren(false);
        setBackgroundColor(getContext().getResources().getColor(getBgColorId()));
        // Whenever a page becomes selected, this keeps the neighbouring horizontal lists at their
        // adjacent edges.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (mPagerAdapter != null) {
                    mPagerAdapter.autoScrollPageContentWhenHorizontal(i);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // PS: 页面被切换的时候如果是处于编辑模式， 退出编辑模式（比如删除模式）
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // True until the first selection. The pager can settle on page 0 without reporting
            // onPageSelected, so onPageScrolled stands in for it once.
            private boolean mAwaitingInitialPage = true;

            @Override
            public void onPageSelected(int position) {
                mAwaitingInitialPage = false;

                //选中某个页面切换之后
                if (mFragment == null) {
                    return;
                }
                mFragment.exitDeleteResourceMode();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 首次停在第一页且没有偏移时，手动触发一次 onPageSelected
                if (mAwaitingInitialPage && position == 0 && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    // This calls this listener's own onPageSelected, not the first listener's.
                    // Only delete mode is ended here; the neighbour auto-scroll does not run for
                    // this initial page.
                    onPageSelected(0);
                    mAwaitingInitialPage = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // When there are no layout params or no positive fixed height (wrap_content, match_parent
        // or 0), the height is forced to exactly ImageMarkResourceAdapter.getExpandedWidth()
        // pixels. Otherwise the parent's spec is used as given.
        if (lp == null || lp.height <= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ImageMarkResourceAdapter.getExpandedWidth(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPagerAdapter(ImageMarkResourceSource adapter, ImageMarkEditorView activityCallback) {
        setPagerAdapter(adapter, activityCallback, false);
    }

    public void setPagerAdapter(ImageMarkResourceSource adapter, ImageMarkEditorView activityCallback, boolean formProperty) {
        this.mResourceAdapter = adapter;
        this.mActivityCallback = activityCallback;
        // A new pager adapter is built on each call, so the notify methods no longer reach
        // fragments tracked by a previous one.
        mPagerAdapter = new ResourcePagerAdapter(adapter.getFragmentManager(), adapter, adapter.getElementKind(), formProperty);
        setAdapter(mPagerAdapter); // Set adapter for viewPager
        setCurrentItem(adapter.getCurrentIndex()); // Show the currently selected category
    }

    public void setFragment(ImageMarkBaseFragment fragment) {
        this.mFragment = fragment;
        // Reapplied because init ran before any host fragment was known.
        setBackgroundColor(getContext().getResources().getColor(getBgColorId()));
    }


    public void notifyPurchaseDataSetChanged() {
        if (mPagerAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        for (int i = 0; i < map.size(); i++) {
            ImageMarkResourceFragment fragment = map.valueAt(i);
            fragment.notifyPurchaseDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mPagerAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        for (int i = 0; i < map.size(); i++) {
            ImageMarkResourceFragment fragment = map.valueAt(i);
            fragment.notifyDataSetChanged();
        }
    }

    public void notifyHistoryDataSetChanged() {
        if (mPagerAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        for (int i = 0; i < map.size(); i++) {
            ImageMarkResourceFragment fragment = map.valueAt(i);
            fragment.notifyHistoryDataSetChanged();
        }
    }

    public void notifyCustomDataSetChanged() {
        if (mPagerAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        for (int i = 0; i < map.size(); i++) {
            ImageMarkResourceFragment fragment = map.valueAt(i);
            fragment.notifyCustomDataSetChanged();
        }
    }

    /**
     * 使RecyclerView在水平方向滚动到头
     */
    public void scrollToHeadWhenHorizontal(int position) {
        if (mPagerAdapter != null) {
            mPagerAdapter.scrollToHeadWhenHorizontal(position);
        }
    }

    /**
     * 选中某个素材item
     */
    public void selectResourceItem(ImageMarkResourceBean item) {
        if (mPagerAdapter == null || mResourceAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        int index;
        for (index = 0; index < map.size(); index++) {
            ImageMarkResourceFragment fragment = map.valueAt(index);
            fragment.selectResourceItem(item);
        }

        // 刷新所有的已经缓存列表数据
        for (index = 0; index < mResourceAdapter.getCategoryCount(); index++) {
            ImageMarkCategoryBean categoryBean = mResourceAdapter.getCategoryAt(index);
            List<ImageMarkResourceBean> resources = categoryBean.getList();
            for (ImageMarkResourceBean resourceBean : resources) {
                resourceBean.setSelected(resourceBean.isTheSame(item));
            }
        }
    }

    /**
     * 设置删除模式
     */
    public void setDeleteMode(boolean deleteMode) {
        if (mPagerAdapter == null) {
            return;
        }
        // 刷新所有Fragment
        SparseArray<ImageMarkResourceFragment> map = mPagerAdapter.getFragmentMap();
        for (int i = 0; i < map.size(); i++) {
            ImageMarkResourceFragment fragment = map.valueAt(i);
            fragment.setDeleteMode(deleteMode);
        }
    }

    /**
     * Removes the checked items of the current page's category from its cached list and asks
     * MarkResourceRepository to delete them. It returns true once that request is made. It returns
     * false and changes nothing when there is no network (after a toast), when setPagerAdapter has
     * not run, when the current index is outside the categories, or when that category is neither
     * history nor custom.
     */
    public boolean deleteCheckedResources() {
        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            ToastUtils.show(R.string.mark_no_network);
            return false;
        }
        if (mResourceAdapter == null) {
            return false;
        }
        if (mPagerAdapter == null) {
            return false;
        }
        int currentIndex = this.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= mResourceAdapter.getCategoryCount()) {
            return false;
        }
        ImageMarkCategoryBean categoryBean = mResourceAdapter.getCategoryAt(currentIndex);
        boolean isHistory = categoryBean.isHistory();
        boolean isCustom = categoryBean.isCustom();
        if (!isHistory && !isCustom) {
            return false;
        }

        // 先从缓存中清除被删除项
        List<ImageMarkResourceBean> deleteList = new ArrayList<>();
        List<ImageMarkResourceBean> resources = categoryBean.getList();
        // The explicit iterator allows removal while walking the list; calling remove on the list
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<ImageMarkResourceBean> iterator = resources.iterator();
        while (iterator.hasNext()) {
            ImageMarkResourceBean markResource = iterator.next();

            // 跳过没有有效 customId 的自定义项
            if (markResource.isCustom() && markResource.getCustomId() <= 0) {
                // Custom items without a positive customId stay in the list even when checked and
                // are not sent for deletion.
                continue;
            }

            if (markResource.isDeleteChecked()) {
                // 从缓存中清除
                iterator.remove();
                deleteList.add(markResource);
            }
        }


        //退出删除模式
        ImageMarkResourceFragment fragment = mPagerAdapter.getFragmentMap().get(currentIndex);
        // Leaves delete mode on the current page only. The repository request below still runs
        // when that fragment is not in the map.
        if (fragment != null) {
            fragment.setDeleteMode(false);
        }

        // 删除选中的素材
        MarkResourceRepository resourceRepository = new MarkResourceRepository();
        // A category flagged both history and custom is treated as history. The request is made
        // even when deleteList is empty.
        if (isHistory) {
            // 删除历史素材
            resourceRepository.deleteMarkResources(categoryBean.getFunctionType(), deleteList);
        } else {
            // 删除自定义素材
            resourceRepository.deleteCustomResources(categoryBean.getFunctionType(), deleteList);
        }
        return true;
    }

    /**
     * Counts only items whose isResourceDisplayType is true, so entrance and other non-resource
     * rows do not count toward the limit. A null list yields 0.
     */
    private int getResourceDisplayTypeCount(List<ImageMarkResourceBean> resources) {
        if (resources == null) {
            return 0;
        }
        int totalCount = 0;
        for (ImageMarkResourceBean imageMark : resources) {
            if (imageMark.isResourceDisplayType()) {
                totalCount++;
            }
        }
        return totalCount;
    }

    /**
     * Puts a history mark in front of the resources of the first history category, replacing an
     * entry with the same markId. It then trims the list to the store's limit and refreshes the
     * live pages. Non-history marks are ignored.
     */
    public void insertHistoryResource(ImageMarkResourceBean imageMark) {
        if (mPagerAdapter == null) {
            return;
        }
        if (mResourceAdapter == null) {
            return;
        }
        if (imageMark.isHistory() == false) {
            return;
        }
        // 查找历史分类并插入
        for (int index = 0; index < mResourceAdapter.getCategoryCount(); index++) {
            ImageMarkCategoryBean categoryBean = mResourceAdapter.getCategoryAt(index);
            if (categoryBean.isHistory() == false) {
                continue;
            }

            List<ImageMarkResourceBean> resources = categoryBean.getList();
            // 先把本地已存在的相同图片删除
            for (ImageMarkResourceBean markResource : resources) {
                // Only the first match is removed. The break ends the loop right after the
                // removal, so the for-each never advances over the changed list.
                if (markResource.getMarkId() == imageMark.getMarkId()) {
                    resources.remove(markResource);
                    break;
                }
            }

            // 把新添加的历史Mark插入到第一个素材的位置
            int position = findFirstNormalDisplayIndex(resources);
            // Example: [entrance, A, B] gives position 1 and becomes [entrance, new, A, B].
            resources.add(position, imageMark);

            // 缓存的历史MARK数量超过最大限制数，从尾部删除一个
            if (getResourceDisplayTypeCount(resources) > ImageMarkResourceStore.getMaxItemCount()) {
                // One removal suffices because at most one item was added. With a limit of 2, the
                // example above counts 3 resources and drops B from the end.
                resources.remove(resources.size() - 1);
            }

            notifyHistoryDataSetChanged();
            break;
        }
    }


    /**
     * Returns the index of the first resource-display item, or the list size when there is none.
     * An empty list gives 0, and [entrance] alone gives 1.
     */
    private int findFirstNormalDisplayIndex(List<ImageMarkResourceBean> resources) {
        int position = 0; // 跳过列表开头的非素材项
        for (int i = position; i < resources.size(); i++) {
            ImageMarkResourceBean resourceBean = resources.get(i);
            if (resourceBean.isResourceDisplayType()) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * Rebuilds the first history category as its first entrance item, if any, followed by
     * imageMarks as given, then refreshes the history pages.
     */
    public void replaceHistoryResource(List<ImageMarkResourceBean> imageMarks) {
        if (mResourceAdapter == null) {
            return;
        }
        // 刷新所有的已经缓存列表数据
        for (int index = 0; index < mResourceAdapter.getCategoryCount(); index++) {
            ImageMarkCategoryBean categoryBean = mResourceAdapter.getCategoryAt(index);
            if (categoryBean.isHistory()) {
                List<ImageMarkResourceBean> resources = categoryBean.getList();
                ImageMarkResourceBean itemBean = getEntranceItemBean(resources);
                resources.clear();
                if (itemBean != null) {
                    resources.add(itemBean);
                }
                resources.addAll(imageMarks);
                notifyHistoryDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same as replaceHistoryResource, applied to the first custom category with a custom refresh.
     */
    public void replaceCustomResource(List<ImageMarkResourceBean> imageMarks) {
        if (mResourceAdapter == null) {
            return;
        }
        // 刷新所有的已经缓存列表数据
        for (int index = 0; index < mResourceAdapter.getCategoryCount(); index++) {
            ImageMarkCategoryBean categoryBean = mResourceAdapter.getCategoryAt(index);
            if (categoryBean.isCustom()) {
                List<ImageMarkResourceBean> resources = categoryBean.getList();
                ImageMarkResourceBean itemBean = getEntranceItemBean(resources);
                resources.clear();
                if (itemBean != null) {
                    resources.add(itemBean);
                }
                resources.addAll(imageMarks);
                notifyCustomDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the first entrance-display item, or null when none exists.
     */
    private ImageMarkResourceBean getEntranceItemBean(List<ImageMarkResourceBean> resources) {
        for (ImageMarkResourceBean resourceBean : resources) {
            if (resourceBean.isEntranceDisplayType()) {
                return resourceBean;
            }
        }
        return null;
    }

    private class ResourcePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page fragments keyed by position, filled in getItem and cleared in destroyItem; the
         * enclosing pager reads it to reach the live pages.
         */
        private final SparseArray<ImageMarkResourceFragment> mFragmentMap = new SparseArray<>();
        private ImageMarkResourceSource mAdapter;
        private String mElementKind;
        private boolean mFormProperty;

        ResourcePagerAdapter(FragmentManager fragmentManager, ImageMarkResourceSource adapter, String elementKind, boolean formProperty) {
            super(fragmentManager);
            this.mAdapter = adapter;
            this.mElementKind = elementKind;
            this.mFormProperty = formProperty;
        }

        private SparseArray<ImageMarkResourceFragment> getFragmentMap() {
            return mFragmentMap;
        }

        /**
         * 切换页面时，将前一页的横向列表滚动到尾部，后一页的滚动到头部
         */
        void autoScrollPageContentWhenHorizontal(int position) {
            // Nothing happens unless the newly selected page is in the map.
            ImageMarkResourceFragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                return;
            }
            // SparseArray returns null for a missing key, so on the first page position - 1 = -1
            // is simply skipped.
            ImageMarkResourceFragment lastFragment = mFragmentMap.get(position - 1);
            if (lastFragment != null && lastFragment.isRecyclerViewHorizontal()) {
                lastFragment.scrollToTail();
            }
            ImageMarkResourceFragment nextFragment = mFragmentMap.get(position + 1);
            if (nextFragment != null && nextFragment.isRecyclerViewHorizontal()) {
                nextFragment.scrollToHead();
            }
        }

        /**
         * 使RecyclerView在水平方向滚动到头
         */
        void scrollToHeadWhenHorizontal(int position) {
            ImageMarkResourceFragment fragment = mFragmentMap.get(position);
            if (fragment != null && fragment.isRecyclerViewHorizontal()) {
                fragment.scrollToHead();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map limited to existing fragments, so notify calls never reach a destroyed
            // page.
            mFragmentMap.remove(position);
        }

        /**
         * Because super is not called, any state FragmentStatePagerAdapter saved is ignored and
         * pages return only through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { // 不恢复已保存的状态
        }

        /**
         * Creates the page for a category, passes in the enclosing pager's host fragment, editor
         * callback and form flag, hands it the source with its position, and records it in the
         * map.
         */
        @Override
        public Fragment getItem(int position) {
            ImageMarkCategoryBean categoryBean = mAdapter.getCategoryAt(position);
            ImageMarkResourceFragment fragment = ImageMarkResourceFragment
                    .newInstance(categoryBean.getCatName(), mElementKind, mFragment, mActivityCallback, mFormProperty);
            fragment.setAdapter(mAdapter, position);
            mFragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mAdapter.getCategoryCount();
        }
    }

}
