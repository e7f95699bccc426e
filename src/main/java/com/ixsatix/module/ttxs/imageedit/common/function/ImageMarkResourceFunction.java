/*
 * Builds the pages of the image-mark resource picker. For each category it supplies a grid layout
 * manager, an adapter over that category's resource beans, and a spacing decoration. A click on an
 * item does one of two things. In delete mode it toggles the item's delete mark. Otherwise it
 * reports the click to analytics and forwards it to the callback; for an unselected resource item
 * it then records the bean as current, marks it in MarkSelectionCache and loads and applies it
 * through ImageMarkResourceDataManager. Long-pressing a history or custom item checks it and asks
 * the fragment to enter delete mode. Category positions index straight into the list given to the
 * constructor.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 标记资源列表功能逻辑
 */
public class ImageMarkResourceFunction extends ImageMarkResourcePresenter {
    /**
     * The application context, which is used to build the layout managers; the activity is taken
     * once from the fragment at construction and later passed to loadAndApply.
     */
    private Context context;
    private Activity activity;

    public ImageMarkBaseFragment fragment;
    private FragmentManager fragmentManager;

    private ImageMarkResourceViewPager pager;
    private List<ImageMarkCategoryBean> categories;
    /**
     * The bean the user last picked for applying, or the one set through setCurrentBean;
     * isSameAsCurrent compares against it.
     */
    private ImageMarkResourceBean currentBean;

    /**
     * Chooses the tab location sent with click analytics: property panel when true, bottom panel
     * otherwise.
     */
    private boolean isPropertyTab;

    /**
     * Uses the bottom-panel variant, with isPropertyTab false.
     */
    public ImageMarkResourceFunction(ImageMarkBaseFragment fragment, FragmentManager fragmentManager, ImageMarkResourceViewPager pager,
                                     List<ImageMarkCategoryBean> categories, ResourceCallback resourceCallback) {
        this(fragment, fragmentManager, pager, categories, resourceCallback, false);
    }

    public ImageMarkResourceFunction(ImageMarkBaseFragment fragment, FragmentManager fragmentManager, ImageMarkResourceViewPager pager,
                                     List<ImageMarkCategoryBean> categories, ResourceCallback resourceCallback, boolean isPropertyTab) {
        super(resourceCallback);
        this.isPropertyTab = isPropertyTab;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.pager = pager;
        this.context = IxsatixApplication.getContext();
        this.fragmentManager = fragmentManager;
        this.categories = categories;
    }

    /**
     * Sends a material click event only when the fragment has an activity callback, because the
     * editor type comes from that callback's title; position is the adapter position and c
     * supplies the source label.
     */
    private void reportItemClick(int position, ImageMarkResourceBean markResourceBean, ImageMarkCategoryBean c) {
        String category = ImageMarkStatisticUtils.normalizeElementKind(markResourceBean.getFunctionType());

        // 埋点上报
        if (fragment.mActivityCallback != null) {
            MaterialItemClickEntity entity =
                    (MaterialItemClickEntity) ((MaterialItemClickEntity) MaterialItemClickEntity.create()
                            .setEditorType(EditorTypeUtils.getEditorType(fragment.mActivityCallback.getTitle()))
                            .setMaterial_id(markResourceBean.getMarkId())
                            .setMaterial_title(markResourceBean.getTip())
                            .setMaterialSourceEditor()
                            .setMaterial_location(position)
                            .setTab_location(isPropertyTab ? "属性面板" : "底部面板"))
                            .setClick_source_fun_tab(TabStatisticUtils.getElementLabel(category))
                            .setClick_source_label(c.getCatName())
                            .setMaterial_url(markResourceBean.getPreview());
            entity.build();
        }
    }

    /**
     * The footer is inflated with the pager as parent only to get layout params and is not
     * attached; the adapter then counts it as a footer, which the spacing decoration skips.
     */
    private void addLoadingFooter(ImageMarkResourceAdapter adapter) {
        View footerView = LayoutInflater.from(IxsatixApplication.getContext())
                .inflate(R.layout.footer_mark_resource_next_page_loading, pager, false);
        adapter.addFooterView(footerView);
    }

    private boolean isMosaicCategory(ImageMarkCategoryBean category) {
        return "mosaic".equals(category.getFunctionType());
    }

    /**
     * Mosaic categories get a one-row horizontal list. Other categories get a vertical grid of 4
     * columns, or 3 when ImageMarkResourceFragment shows a second tab for the category. For mosaic
     * the ternary passes 1 either way, so the second-tab step (1 to 0) never reaches the grid.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(int position) {
        ImageMarkCategoryBean category = getCategoryAt(position);
        boolean isMosaic = isMosaicCategory(category);
        int spanCount = isMosaic ? 1 : 4;
        spanCount = ImageMarkResourceFragment.isShowSecondTab(category) ? spanCount - 1 : spanCount;
        return new GridLayoutManager(context, isMosaic ? 1 : spanCount,
                isMosaic ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
    }

    @Override
    public ImageMarkResourceAdapter createAdapter(final ImageMarkCategoryBean category, final List<ImageMarkResourceBean> resources, final boolean isShaking) {
        final ImageMarkResourceAdapter resourceAdapter = new ImageMarkResourceAdapter(resources, false, category.getFunctionType());
        resourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(view, position);
            }

            // Delete mode takes precedence: a click there only toggles the delete mark, and
            // nothing is reported or applied.
            private void handleItemClick(View view, int position) {
                ImageMarkResourceBean resourceBean = resources.get(position);
                if (resourceAdapter.isDeleteMode()) {
                    // Only items of resource display type can be marked for deletion.
                    if (!resourceBean.isResourceDisplayType()) {
                        return;
                    }
                    // The bar button is updated only when the category flips between having and
                    // not having checked items: checking the first item enables it, and unchecking
                    // the last one disables it.
                    boolean hasDeleteItemBefore = category.hasDeleteItems();
                    resourceBean.setDeleteChecked(!resourceBean.isDeleteChecked());
                    resourceAdapter.updateDeleteCheck(view, position);
                    boolean hasDeleteItem = category.hasDeleteItems();
                    if (hasDeleteItemBefore != hasDeleteItem) {
                        fragment.setDeleteModeBarButtonEnable(hasDeleteItem);
                    }
                    return;
                }
                reportItemClick(position, resourceBean, category);
                callback.onItemClick(resourceBean);

                if (resourceBean.getDisplayType() != 0) {// 如果不是资源类型，直接分发处理
                    return;
                }

                // Picking an item that is already selected, by its own flag or in the shared
                // MarkSelectionCache, ends here without reloading.
                if (resourceBean.isSelected()) {
                    return;
                }
                if (MarkSelectionCache.getInstance().isSelected(resourceBean)) {
                    return;
                }

                currentBean = resourceBean;
                applyResource(resourceAdapter, position, resourceBean);
            }

            // The row refresh is posted 100 ms later, and only when the cache reports that the
            // selection changed, so the row redraws its selected state; loading runs in every case
            // and reports back through the same callback.
            private void applyResource(final BaseQuickAdapter adapter, final int position, final ImageMarkResourceBean bean) {
                if (MarkSelectionCache.getInstance().select(bean)) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    }, 100L);
                }
                ImageMarkResourceDataManager.getInstance().loadAndApply(activity, bean, callback);
            }
        });
        // Long press for deletion is wired only when isShaking is true; getAdapterAt always passes
        // true.
        if (isShaking) {
            resourceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    if (resourceAdapter.isDeleteMode()) {
                        return false;
                    }
                    // Only history and custom categories allow deleting items.
                    if (!category.isHistory() && !category.isCustom()) {
                        return false;
                    }
                    // Every delete mark in the category is cleared before the pressed item is
                    // checked, so delete mode starts with exactly that item checked; a
                    // non-resource item leaves all marks cleared and the event unconsumed.
                    List<ImageMarkResourceBean> resources = category.getList();
                    for (ImageMarkResourceBean resource : resources) {
                        resource.setDeleteChecked(false);
                    }
                    ImageMarkResourceBean resource = resources.get(position);
                    if (resource.isResourceDisplayType()) {
                        resource.setDeleteChecked(true);
                        fragment.enterResourceDeleteMode(pager);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Resource categories other than mosaic get the next-page loading footer.
        if (category.isResource() && !TextUtils.equals(category.getFunctionType(), "mosaic")) {
            addLoadingFooter(resourceAdapter);
        }
        return resourceAdapter;
    }

    @Override
    public List<RecyclerView.ItemDecoration> getItemDecorations() {
        List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
        itemDecorations.add(new ResourceSpacingDecoration());
        return itemDecorations;
    }

    public void setCurrentBean(ImageMarkResourceBean bean) {
        this.currentBean = bean;
    }


    @Override
    public int getCategoryCount() {
        // Returns 0 when no category list was given.
        return this.categories == null ? 0 : this.categories.size();
    }

    @Override
    public ImageMarkResourceAdapter getAdapterAt(int position) {
        // Builds a new adapter on each call, over the category's own list, with long press
        // enabled.
        final ImageMarkCategoryBean category = getCategoryAt(position);
        return createAdapter(category, category.getList(), true);
    }

    public boolean isSameAsCurrent(ImageMarkResourceBean bean) {
        return bean.isTheSame(this.currentBean);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    @Override
    public ImageMarkCategoryBean getCategoryAt(int position) {
        return this.categories.get(position);
    }

    @Override
    public int getCurrentIndex() {
        // Returns the index of the first selected category, or 0 when none is selected.
        for (int i = 0; i < this.categories.size(); i++) {
            ImageMarkCategoryBean category = this.categories.get(i);
            if (category.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String getElementKind() {
        return callback.getResourceType();
    }

    /**
     * Spaces grid items so that the gaps between items are even and the ends of the list get their
     * own edge padding; footer views get no offsets.
     */
    private static class ResourceSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            if (manager == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);

            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }

            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;

            // state.getItemCount() includes footers, so subtracting them leaves the resource item
            // count; positions at or beyond it belong to footers.
            int footerCount = quickAdapter.getFooterLayoutCount();
            int realCount = state.getItemCount() - footerCount;

            if (position >= realCount) {
                return;
            }

            // This is true for the vertical grids built for non-mosaic categories.
            boolean isHorizontalMode = manager.getOrientation() == RecyclerView.VERTICAL;
            int spanCount = manager.getSpanCount();

            Context context = IxsatixApplication.getContext();
            if (isHorizontalMode) {
                int edgeSpace = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_edge_padding);
                int spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_item_space_width);

                // currentIndex is the row, spanIndex the column, and totalIndex the row count: 10
                // items in 4 columns give rows 0 to 2 and a totalIndex of 3.
                int currentIndex = position / spanCount;
                int totalIndex = (realCount - 1) / spanCount + 1;

                int spanIndex = position % spanCount;

                boolean isFirstRow = currentIndex == 0;
                boolean isLastRow = currentIndex == totalIndex - 1;

                // Adjacent rows share spaceWidth, half above and half below; the first and last
                // rows use edgeSpace on their outer side instead.
                outRect.top = outRect.bottom = spaceWidth / 2;

                if (isFirstRow) {
                    outRect.top = edgeSpace;
                }
                if (isLastRow) {
                    outRect.bottom = edgeSpace;
                }
                // Splits spaceWidth across each pair of columns so that every inner gap totals
                // spaceWidth and the outer columns get 0 on their outside. With 4 columns and
                // spaceWidth 8, left/right are 0/6, 2/4, 4/2 and 6/0, so each inner gap is 6+2=8.
                outRect.left = spanIndex * spaceWidth / spanCount;
                outRect.right = spaceWidth - (spanIndex + 1) * spaceWidth / spanCount;
            } else {
                int edgeSpace = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_horizontal_resource_edge_padding);// 列表两头一致的间距
                int spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_horizontal_resource_item_space_width);// 左右两个 item 的间距
                int spaceWidth2 = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_item_space_width);// 上下两个 item 的间距
                // Here currentIndex is the place within a column and spanIndex the column; with
                // the one-span mosaic grid, spanIndex equals position and totalIndex equals
                // realCount.
                int currentIndex = position % spanCount;
                int totalIndex = (realCount - 1) / spanCount + 1;
                int spanIndex = position / spanCount; // 第几列

                boolean isFirstRow = position < spanCount; // 第一列的 left 要做特殊处理
                boolean isLastRow = spanIndex == totalIndex - 1; // 最后一列要做特殊处理

                outRect.left = outRect.right = spaceWidth / 2; // 左右各占一半的间距

                if (isFirstRow) { // 第一列做特殊处理
                    outRect.left = edgeSpace;
                }
                if (isLastRow) { // 最后一列做特殊处理
                    outRect.right = edgeSpace;
                }

                // Applies the same split as the vertical branch, but to rows; with one span, both
                // top and bottom come out as 0.
                outRect.top = currentIndex * spaceWidth2 / spanCount;
                outRect.bottom = spaceWidth2 - (currentIndex + 1) * spaceWidth2 / spanCount;
            }
        }
    }

}
