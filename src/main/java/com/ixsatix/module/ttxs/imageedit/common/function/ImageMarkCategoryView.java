/*
 * Keeps one list of category beans that is shared with the tab adapter, so any change to the list
 * shows up as soon as the adapter is notified. Every selection goes through selectCategory. It is
 * reached from three places: a tab tap, which also moves the pager and calls the listener; a page
 * change of the bound pager; and setData, which uses the pager's current page. The pager and both
 * listeners may be set at any time, and each is checked for null before use.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category bar of a resource panel: an entry to the material store followed by the category tabs.
 * A bound pager and the tabs follow each other: tapping a tab shows its page, turning the page
 * selects its tab.
 */
public class ImageMarkCategoryView extends LinearLayout {

    /** Told when the user taps a category tab. */
    public interface CategoryClickListener {
        void onItemClick(boolean isRecent);
    }

    /** Told when the user taps the store entry. */
    public interface StoreClickListener {
        void onClick();
    }

    /**
     * The adapter gets this same list instance in initView, so clearing and filling it here
     * changes what the tabs show. getData and getCategoryList both return this live list, not a
     * copy.
     */
    private final List<ImageMarkCategoryBean> categoryList = new ArrayList<>();
    private View headerView;
    private RecyclerView categoryRecyclerView;
    private ImageMarkCategoryAdapter adapter;
    private ViewPager viewPager;
    private CategoryClickListener itemClickListener;
    private StoreClickListener storeClickListener;

    /**
     * Held as a single instance so that bindViewPager can remove from the old pager exactly the
     * listener it added.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectCategory(position);
        }
    };

    public ImageMarkCategoryView(Context context) {
        this(context, null);
    }

    public ImageMarkCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the store entry and the tab list; a second call starts over with no categories.
     */
    public void initView() {
        removeAllViews();
        categoryList.clear();
        setOrientation(HORIZONTAL);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.mark_resource_category_header, this, false);
        headerView.setOnClickListener(v -> {
            if (storeClickListener != null) {
                storeClickListener.onClick();
            }
        });
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        categoryRecyclerView = new RecyclerView(getContext());
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ImageMarkCategoryAdapter(categoryList);
        // The tap position indexes both the pager and categoryList, so pages and tabs must line up
        // one to one. When the page really changes, the pager's listener also calls selectCategory
        // with the same position, and that second call only marks the same tab again.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            selectCategory(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(categoryList.get(position).isHistory());
            }
        });
        categoryRecyclerView.setAdapter(adapter);
        addView(categoryRecyclerView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setData(List<ImageMarkCategoryBean> categories) {
        categoryList.clear();
        if (categories != null) {
            categoryList.addAll(categories);
        }
        // After new data the selection follows the pager. For example, with the pager on page 2
        // and five new categories, the third tab is marked. With no pager bound, the first tab is
        // marked.
        int selected = viewPager != null ? viewPager.getCurrentItem() : 0;
        selectCategory(selected);
    }

    public List<ImageMarkCategoryBean> getData() {
        return categoryList;
    }

    public List<ImageMarkCategoryBean> getCategoryList() {
        return categoryList;
    }

    public void bindViewPager(ViewPager pager) {
        // The old pager is unhooked first so it no longer drives the selection. Passing null only
        // unbinds.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /** Hides the store entry. */
    public void hideHeader() {
        // headerView is set by initView, which both constructors call, so it is never null here.
        headerView.setVisibility(GONE);
    }

    public void setOnItemClickListener(CategoryClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnStoreClickListener(StoreClickListener listener) {
        this.storeClickListener = listener;
    }

    /**
     * Only the tab at position is marked and all others are cleared. An out-of-range position,
     * such as -1 or one past the end, clears every tab and skips the scroll, so scrollToPosition
     * only gets valid indexes.
     */
    private void selectCategory(int position) {
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
        if (position >= 0 && position < categoryList.size()) {
            categoryRecyclerView.scrollToPosition(position);
        }
    }
}
