/*
 * Shows one category of image-mark resources as a grid in a pager page, with a loading view, an
 * empty or retry view and a load-more footer. setAdapter pulls the layout manager, adapter,
 * decorations, category and list from an ImageMarkResourceSource, and setup applies them to the
 * RecyclerView. setup returns early until both setupViews has bound the views and setAdapter has
 * set a category, so the two may run in either order. handleLoadingViewStatus picks between the
 * list and its placeholders from ImageMarkResourceDataManager state, and main-thread EventBus
 * events refresh rows or the footer. Item exposure is batched in an ExposeBatcher that each setup
 * replaces and onStop flushes.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;
import com.ixsatix.module.tools.base.analytic.material.expose.ExposeBatcher;
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkHolder;
import com.ixsatix.module.ttxs.imageedit.holder.ResourceLoadEvent;
import com.ixsatix.module.ttxs.imageedit.holder.TextValue;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorView;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageMarkResourceFragment extends PhotoEditBaseFragment<ImageMarkResourceContract.View,
        ImageMarkResourceContract.ImageMarkResourcePresenter> implements ImageMarkResourceContract.View {
    /**
     * Its title gives the editor type for exposure entries, and when it is null no exposure is
     * recorded; only newInstance sets it.
     */
    protected ImageMarkEditorView mActivityCallback;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoResource;
    private TextView mTvNoResource;
    private ImageView mIvNoResource;
    /**
     * Null until setupViews runs, which is why setup checks it before touching any view.
     */
    private ImageMarkResourceRecyclerView mRvResource;
    private ConstraintLayout mSecondTab;
    private ImageView mIvHistoryTab;
    private ImageView mIvPurchaseTab;

    /**
     * Passed to TabStatisticUtils.getElementLabel to fill the function-tab field of each exposure
     * entry.
     */
    private String mElementKind;
    // 曝光统计中的来源标签名称
    private String mCategoryName;

    // 是否是属性面板
    private boolean mFormProperty;
    /**
     * The owning menu: a MosaicMenuFragment gets a white background and no empty-state icon, and a
     * purchase-tab click calls exitDeleteResourceMode on it, so it must be non-null by then.
     */
    private ImageMarkBaseFragment mMenuFragment;
    /**
     * Source of adapters and layout managers, set in setAdapter; the tab clicks and
     * setPurchaseDataAdapter read it again later.
     */
    private ImageMarkResourceSource mPagerAdapter;
    /**
     * 当前所在ViewPager中的位置
     */
    private int mPagePosition;
    /**
     * Built per page by the source; isRecyclerViewHorizontal reads its orientation to choose
     * padding and to gate paging.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageMarkResourceAdapter mAdapter;
    private ImageMarkCategoryBean mCategoryBean;
    /**
     * A private copy, cleared and refilled in setAdapter; setup strips every decoration off the
     * view and re-adds exactly these.
     */
    private final List<RecyclerView.ItemDecoration> mItemDecorationList = new ArrayList<>();
    /**
     * The list now on screen: the category's own list on the history tab, or the manager's
     * resources on the purchase tab. Its indexes are passed to notifyItemChanged as adapter
     * positions.
     */
    private List<ImageMarkResourceBean> mResourceList;

    /**
     * Null until the first setup; each setup flushes the old batcher and then creates a new one.
     */
    private ExposeBatcher materialExposeAnalyticManager;
    /**
     * 标记资源素材item曝光监听
     */
    private void addItemVisibleListener() {
        // The listener is attached only while the fragment is marked visible to the user; this
        // runs from setUserVisibleHint and at the end of setupViews.
        if (getUserVisibleHint()) {
            // The batcher exists only after setup has run, so a visibility change that comes
            // before the views are bound does nothing here.
            if(materialExposeAnalyticManager == null) {
                return;
            }
            // Setting the listener replaces any earlier one, so calling this again does not add a
            // second reporter.
            mRvResource.setVisibilityListener(new AnalyticsRecyclerView.ItemVisibilityListener() {
                @Override
                public void onItemVisible(int position) {
                    // The adapter is read when the callback fires, so after a tab switch the entry
                    // describes the item in the current list at that position.
                    if (mActivityCallback == null || mAdapter == null || mAdapter.getData().isEmpty()) {
                        return;
                    }
                    ImageMarkResourceBean resource = mAdapter.getItem(position);
                    if (resource == null) {
                        return;
                    }
                    // The casts re-narrow the builder chain back to MaterialExposeAnalyticEntity.
                    // The tab location label depends on mFormProperty, and the source label comes
                    // from mCategoryName.
                    MaterialExposeAnalyticEntity materialExposeAnalyticEntity = (MaterialExposeAnalyticEntity) ((MaterialExposeAnalyticEntity) MaterialExposeAnalyticEntity.create().setEditorType
                            (EditorTypeUtils.getEditorType(mActivityCallback.getTitle())).setMaterial_id(resource.getMarkId()).setMaterial_title(resource.getTip())
                            .setMaterialSourceEditor().setMaterial_location(position).setTab_location(mFormProperty ? "属性面板" : "底部面板"))
                            .setExpose_source_label(mCategoryName).setExpose_source_fun_tab(TabStatisticUtils.getElementLabel(mElementKind)).setMaterial_url(resource.getPreview());
                    // Entries are keyed by position, and the batcher keeps them until flush is
                    // called in setup or onStop.
                    materialExposeAnalyticManager.add(position, materialExposeAnalyticEntity);
                }

                @Override
                public void onItemInvisible(int position) {
                }
            });
            // After 500 ms the list is asked to report its visible items, so rows already on
            // screen get an entry without the user scrolling.
            mRvResource.postDelayed(()->{
                mRvResource.reportVisibleItems();
            },500);
        }
    }

    /**
     * Gives the second-tab container the width left after three item columns, two edge paddings
     * and two gaps. For example, 1080 px wide, 300 px items, 24 px edge and 12 px gap give 1080 -
     * 900 - 48 - 24 = 108.
     */
    public static int calculateTabContainerWidth() {
        Resources resources = IxsatixApplication.getContext().getResources();

        // The dimensions are floats, so the result is truncated by the int cast.
        int size = (int) (resources.getDisplayMetrics().widthPixels - (ImageMarkResourceAdapter.getItemWidth() * 3) -
                resources.getDimension(R.dimen.photo_edit_image_mark_resource_edge_padding) * 2 -
                resources.getDimension(R.dimen.photo_edit_image_mark_resource_item_space_width) * 2);
        return size;
    }

    /**
     * Returns the load-next-page view inside the adapter's footer; the local variable is named
     * header but holds the footer. It returns null when there is no adapter or no footer.
     */
    private ViewGroup findLoadNextPageLayout(BaseQuickAdapter adapter) {
        if (adapter == null) return null;
        LinearLayout headerLayout = adapter.getFooterLayout();
        if (headerLayout != null) {
            return headerLayout.findViewById(R.id.fl_mark_resource_load_next_page);
        }
        return null;
    }

    private int getBgColorId() {
        if (mMenuFragment instanceof MosaicMenuFragment) {
            return R.color.white;
        }
        return R.color.gray_f6f7f9;
    }

    /**
     * Runs on scroll-state changes of vertical lists only. It bails out when the layout manager,
     * adapter, category or list is missing, or the list is empty.
     */
    private void handleLoadNextPage(RecyclerView recyclerView) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || adapter == null
                || mCategoryBean == null
                || mResourceList == null
                || mResourceList.size() == 0) {
            return;
        }

        if (!mCategoryBean.isResource()) {
            // 仅资源分类支持分页加载
            return;
        }

        int itemCount = adapter.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // With itemCount 20, a last visible position of 18 or 19 calls saveCategory on the manager
        // for this category; 17 does nothing.
        if (lastVisibleItemPosition >= itemCount - 2) {
            // 滑动到接近末尾时, 请求下一页数据
            ImageMarkResourceDataManager.getInstance().saveCategory(mCategoryBean);
        }
    }

    /**
     * Decides whether the grid, the loading view or the empty/retry view is shown. It is re-run
     * from setup, notifyDataSetChanged and setDeleteMode.
     */
    private void handleLoadingViewStatus() {
        if (mCategoryBean == null) {
            return;
        }

        // resourceCount is 0 for a null list, and the loop below finds whether any item is of the
        // resource display type.
        int resourceCount = mResourceList == null ? 0 : mResourceList.size();
        boolean hasResourceDisplay = false;
        if (mResourceList != null) {
            for (ImageMarkResourceBean resource : mResourceList) {
                if (resource.isResourceDisplayType()) {
                    hasResourceDisplay = true;
                    break;
                }
            }
        }


        ImageMarkResourceDataManager manager = ImageMarkResourceDataManager.getInstance();
        String functionType = mCategoryBean.getFunctionType();

        boolean purchaseTabSelected = isPurchaseTabSelected();

        // On the purchase tab, show comes from isOutdated for the function type; otherwise it
        // comes from refreshCategory for the category.
        boolean show = (purchaseTabSelected && manager.isOutdated(functionType)) ||
                (!purchaseTabSelected && manager.refreshCategory(mCategoryBean));

        // The grid is shown when some item is of display type, or when show is true and the list
        // is not empty. For example, no display item, show true and 5 items shows the grid; no
        // display item and show false always shows a placeholder.
        if (!hasResourceDisplay && (!show || resourceCount <= 0)) {
            // 列表没有可展示的资源时，显示加载中或空/重试页面
            if ((purchaseTabSelected && manager.isLocked(functionType)) ||
                (!purchaseTabSelected && manager.isCategoryAvailable(mCategoryBean))) {
                mRvResource.setVisibility(View.INVISIBLE);
                hideNoResourceView();
                showLoadingView();
            } else {
                mRvResource.setVisibility(View.INVISIBLE);
                hideLoadingView();
                showNoResourceView();
                // When show is true, the no-resource text and icon are used and the view is not
                // clickable; when false, the retry text and icon are used and a click handler is
                // attached.
                mTvNoResource.setText(show ? R.string.mark_category_no_resource_tips : R.string.mark_category_retry_tips);
                mIvNoResource.setImageResource(show ? R.drawable.photo_edit_image_mark_category_no_resource_record_ic : R.drawable.photo_edit_image_mark_category_retry_ic);

                if (show) {
                    mLlNoResource.setOnClickListener(null);
                } else {
                    mLlNoResource.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no network the click only shows a toast and leaves the retry
                            // view as is.
                            if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) {
                                ToastUtils.show(R.string.mark_no_network);
                                return;
                            }

                            // This local show hides the outer one. functionType and manager were
                            // captured when the listener was made, while mCategoryBean is read at
                            // click time.
                            boolean show = false;

                            boolean isCustomCategory = mCategoryBean.isCustom();
                            boolean isHistoryCategory = mCategoryBean.isHistory();
                            // Resource categories call deleteCategory. Custom and history
                            // categories call isCustomized on the purchase tab, and otherwise
                            // isFullyLoaded or isSynced with true. Any other kind leaves show
                            // false.
                            if (mCategoryBean.isResource()) {
                                show = manager.deleteCategory(mCategoryBean);
                            } else if (isCustomCategory || isHistoryCategory) {
                                if (isPurchaseTabSelected()) {
                                    show = manager.isCustomized(functionType);
                                } else if (isCustomCategory) {
                                    show = manager.isFullyLoaded(functionType, true);
                                } else {
                                    show = manager.isSynced(functionType, true);
                                }
                            }
                            // The view switches to loading only when the chosen call returned
                            // true; otherwise the retry view stays.
                            if (show) {
                                hideNoResourceView();
                                showLoadingView();
                            }
                        }
                    });
                }
            }

        } else {
            mRvResource.setVisibility(View.VISIBLE);
            hideNoResourceView();
            hideLoadingView();
        }
    }

    private void hideLoadingView() {
        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.GONE);
        }
    }

    private void hideNoResourceView() {
        if (mLlNoResource != null) {
            mLlNoResource.setVisibility(View.GONE);
        }
    }

    private void initLoadingView(View root) {
        mLlLoading = root.findViewById(R.id.ll_image_mark_category_resource_loading);

        Context context = IxsatixApplication.getContext();
        MaterialProgressBar progressBar = root.findViewById(R.id.pb_image_mark_category_resource_loading);

        // The bar and the rim share a width of 3 dp converted to pixels.
        int width = DensityUtils.dp2px(context, 3f);
        progressBar.setBarWidth(width);
        progressBar.setRimWidth(width);
        progressBar.setBarColor(ColorJsonKt.parseColor("#33383E"));
        progressBar.setRimColor(ColorJsonKt.parseColor("#E2E4E6"));
    }

    /**
     * The container is sized from calculateTabContainerWidth, and the history tab starts selected.
     * The tabs' selected flags are the only record of which tab is active.
     */
    private void initSecondTab(View root) {
        mSecondTab = root.findViewById(R.id.cl_image_mark_category_second_tab);

        int containerWidth = calculateTabContainerWidth();
        mSecondTab.getLayoutParams().width = containerWidth;
        mSecondTab.requestLayout();

        mIvHistoryTab = root.findViewById(R.id.iv_image_mark_history_tab);
        mIvPurchaseTab = root.findViewById(R.id.iv_image_mark_buy_tab);
        mIvHistoryTab.setSelected(true);

        mIvHistoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ignores clicks before a category is set or while history is already active.
                // It restores the category list and the source's adapter for this page, then
                // reapplies everything through setup.
                if (mCategoryBean != null && !isHistoryTabSelected()) {
                    mIvHistoryTab.setSelected(true);
                    mIvPurchaseTab.setSelected(false);

                    mResourceList = mCategoryBean.getList();
                    mAdapter = mPagerAdapter.getAdapterAt(mPagePosition);
                    setup();
                }
            }
        });

        mIvPurchaseTab.setSelected(false);
        mIvPurchaseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing.
                if (isPurchaseTabSelected()) return;

                // Delete mode is left on the menu before the list changes to purchase data.
                mMenuFragment.exitDeleteResourceMode();

                mIvPurchaseTab.setSelected(true);
                mIvHistoryTab.setSelected(false);

                setPurchaseDataAdapter();
            }
        });
    }

    /**
     * Reads the tab state from the image view, so this and isPurchaseTabSelected need setupViews
     * to have run.
     */
    private boolean isHistoryTabSelected() {
        return mIvHistoryTab.isSelected();
    }

    private boolean isPurchaseTabSelected() {
        return mIvPurchaseTab.isSelected();
    }

    /**
     * Returns false for any category, so setup always hides the second tab.
     */
    public static boolean isShowSecondTab(ImageMarkCategoryBean categoryBean) {
        return false;
    }

    /**
     * Fields are assigned directly on the new instance; nothing else in this class sets
     * mMenuFragment, mFormProperty, mCategoryName, mElementKind or mActivityCallback.
     */
    public static ImageMarkResourceFragment newInstance(String categoryName, String elementKind,
                                                        ImageMarkBaseFragment menuFragment,
                                                        ImageMarkEditorView editorCallback,
                                                        boolean formProperty) {
        ImageMarkResourceFragment fragment = new ImageMarkResourceFragment();
        fragment.mMenuFragment = menuFragment;
        fragment.mFormProperty = formProperty;
        fragment.mCategoryName = categoryName;
        fragment.mElementKind = elementKind;
        fragment.mActivityCallback = editorCallback;
        return fragment;
    }

    private void setBgColor(View root) {
        Context context = IxsatixApplication.getApplication();
        root.setBackgroundColor(context.getResources().getColor(getBgColorId()));
    }

    /**
     * Applies the current page state to the view. It is called from setAdapter, setupViews, both
     * tab switches and setPurchaseDataAdapter, and each call has to give the same result.
     */
    private void setup() {
        if (mRvResource == null || mCategoryBean == null) {
            // 控件还没有初始化
            return;
        }

        if (!isShowSecondTab(mCategoryBean)) {
            mSecondTab.setVisibility(View.GONE);
        } else {
            mSecondTab.setVisibility(View.VISIBLE);
        }

        // A null layout manager or adapter leaves the view's current one in place.
        if (mLayoutManager != null) {
            mRvResource.setLayoutManager(mLayoutManager);
        }

        // Removing every decoration first keeps repeated setup calls from stacking duplicate
        // spacing.
        while (mRvResource.getItemDecorationCount() > 0) {
            mRvResource.removeItemDecorationAt(0);
        }

        for (RecyclerView.ItemDecoration decoration : mItemDecorationList) {
            mRvResource.addItemDecoration(decoration);
        }

        if (mAdapter != null) {
            mRvResource.setAdapter(mAdapter);
        }
        Resources resources = getResources();
        int edgeLeftRightSize = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_edge_padding);
        // Horizontal grids get only bottom padding; vertical grids get the edge padding on the
        // left and right.
        if (isRecyclerViewHorizontal()) {
            mRvResource.setPadding(0, 0, 0, edgeLeftRightSize);
        } else {
            mRvResource.setPadding(edgeLeftRightSize, 0, edgeLeftRightSize, 0);
        }
        handleLoadingViewStatus();

        // When removeResourceById returns true for this function type and category id, the
        // load-more footer is hidden.
        if (ImageMarkResourceDataManager.getInstance().removeResourceById(mCategoryBean.getFunctionType(),
                mCategoryBean.getId())) {
            showLoadMoreEnd();
        }

        // The old batcher is flushed before it is replaced, so entries gathered for the previous
        // list are sent before positions refer to a new one.
        if (materialExposeAnalyticManager != null) {
            materialExposeAnalyticManager.flush();
        }
        materialExposeAnalyticManager = ExposeBatcher.create();
    }

    private void showLoadMoreEnd() {
        ViewGroup viewGroup = findLoadNextPageLayout(mAdapter);
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer with the loading text; it does nothing if the adapter has no footer view.
     */
    private void showLoadMoreLoading() {
        ViewGroup viewGroup = findLoadNextPageLayout(mAdapter);
        if (viewGroup == null) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        TextView tvLoadNextPage = viewGroup.findViewById(R.id.tv_mark_resource_load_next_page);
        tvLoadNextPage.setText(R.string.home_hard_loading);
    }

    /**
     * Shows the footer with the network error text, using the same footer lookup as the loading
     * state.
     */
    private void showLoadMoreNetworkError() {
        ViewGroup viewGroup = findLoadNextPageLayout(mAdapter);
        if (viewGroup == null) {
            return;
        }

        viewGroup.setVisibility(View.VISIBLE);
        TextView tvLoadNextPage = viewGroup.findViewById(R.id.tv_mark_resource_load_next_page);
        tvLoadNextPage.setText(R.string.network_error);
    }

    private void showLoadingView() {
        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.VISIBLE);
        }
    }

    private void showNoResourceView() {
        if (mLlNoResource != null) {
            mLlNoResource.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ImageMarkResourceContract.ImageMarkResourcePresenter createPresenter() {
        return new ImageMarkResourceContractImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_image_mark_resource;
    }

    /**
     * Returns false for a null or non-grid layout manager, so such lists count as vertical for
     * padding and paging.
     */
    boolean isRecyclerViewHorizontal() {
        if (mLayoutManager instanceof GridLayoutManager) {
            // 只支持GridLayoutManager的样式
            GridLayoutManager layoutManager = (GridLayoutManager) mLayoutManager;
            return layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        }
        return false;
    }

    /**
     * Refreshes only custom categories, and only while the history tab is active.
     */
    void notifyCustomDataSetChanged() {
        if (mCategoryBean != null && mCategoryBean.isCustom()) {
            if (isHistoryTabSelected()) {
                // 只在历史选项卡中刷新
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Without an adapter nothing happens, not even the placeholder check; otherwise every row is
     * rebound and the placeholders are re-evaluated.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            handleLoadingViewStatus();
        }
    }

    void notifyHistoryDataSetChanged() {
        if (mCategoryBean != null && mCategoryBean.isHistory()) {
            if (isHistoryTabSelected()) {
                // 只在历史选项卡中刷新
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes only non-resource categories while the purchase tab is active.
     */
    public void notifyPurchaseDataSetChanged() {
        if (mCategoryBean != null && !mCategoryBean.isResource()) {
            if (isPurchaseTabSelected()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The event text must equal this category's function type; TextUtils.equals treats two nulls
     * as equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextValue event) {
        if (mCategoryBean == null) {
            return;
        }
        String functionType = mCategoryBean.getFunctionType();
        if (!TextUtils.equals(functionType, event.getText())) {
            return;
        }

        notifyPurchaseDataSetChanged();
    }

    /**
     * Handled only by resource categories whose id equals the event's category id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourceLoadEvent event) {
        if (mCategoryBean == null || !mCategoryBean.isResource()) {
            return;
        }
        String categoryId = mCategoryBean.getId();
        String eventCategoryId = event.getCategoryId();
        if (!TextUtils.equals(categoryId, eventCategoryId)) {
            return;
        }

        notifyDataSetChanged();
        // An error on a later page shows the footer network error. An error on the first page
        // falls through to the end or loading branch, since the full-page placeholder comes from
        // notifyDataSetChanged above.
        if (event.isError() && !event.isFirstPage()) {
            // 底部上拉加载，并非首页加载
            showLoadMoreNetworkError();
        } else {
            if (event.isEnd()) {
                showLoadMoreEnd();
            } else {
                showLoadMoreLoading();
            }
        }
    }

    /**
     * Rebinds rows that match the event's resource. Custom events are ignored by resource
     * categories, and resource events by custom ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkHolder event) {
        if (mCategoryBean == null || mResourceList == null || mAdapter == null) {
            return;
        }

        ImageMarkResourceBean resource = event.getResource();

        if (resource.isCustom() && mCategoryBean.isResource()) {
            // 素材库界面收到了定制的事件
            return;
        }

        if (resource.isResource() && mCategoryBean.isCustom()) {
            // 定制界面收到了素材库的事件
            return;
        }

        // Every matching position is refreshed, so duplicates in the list each get redrawn.
        for (int position = 0; position < mResourceList.size(); position++) {
            if (mResourceList.get(position).isTheSame(resource)) {
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Sends the pending exposure entries when the fragment stops; the batcher is kept for later
     * use.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(materialExposeAnalyticManager != null) {
            materialExposeAnalyticManager.flush();
        }
    }

    void scrollToHead() {
        // Posted so the scroll runs after pending layout work.
        mRvResource.post(new Runnable() {
            @Override
            public void run() {
                mRvResource.scrollToPosition(0);
            }
        });
    }

    void scrollToTail() {
        mRvResource.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is read when the runnable runs, so a tab switch in between scrolls
                // the new list.
                if (mAdapter == null) return;
                mRvResource.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Marks every matching item as selected and clears the others that were selected. Only rows
     * whose flag changed are rebound.
     */
    void selectResourceItem(ImageMarkResourceBean resourceItem) {
        if (mAdapter == null || mResourceList == null) return;
        for (int i = 0; i < mResourceList.size(); i++) {
            ImageMarkResourceBean resource = mResourceList.get(i);
            if (resource.isTheSame(resourceItem)) {
                // 只刷新选中的那一项，不刷新整个界面
                resource.setSelected(true);
                mAdapter.notifyItemChanged(i);
            } else if (resource.isSelected()) {
                resource.setSelected(false);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Binds this page to a source and position. The category must be non-null, because its list is
     * read below without a check.
     */
    public void setAdapter(ImageMarkResourceSource pagerAdapter, int pagePosition) {
        mPagerAdapter = pagerAdapter;
        mPagePosition = pagePosition;
        mLayoutManager = pagerAdapter.createLayoutManager(pagePosition);
        mAdapter = pagerAdapter.getAdapterAt(pagePosition);
        mCategoryBean = pagerAdapter.getCategoryAt(pagePosition);
        mItemDecorationList.clear();
        List<RecyclerView.ItemDecoration> itemDecorations = pagerAdapter.getItemDecorations();
        if (itemDecorations != null) {
            mItemDecorationList.addAll(itemDecorations);
        }

        // Whatever tab view is selected, the list now shown is the category's own list.
        mResourceList = mCategoryBean.getList();

        // For resource categories this calls deleteCategory each time a page is bound, before
        // setup checks the placeholders.
        if (mCategoryBean.isResource()) {
            // 刷新一下，加载最新的数据
            ImageMarkResourceDataManager.getInstance().deleteCategory(mCategoryBean);
        }

        setup();
    }

    /**
     * Ignored by resource categories and when no adapter is set; otherwise the placeholders are
     * re-evaluated.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (mAdapter == null) return;

        if (mCategoryBean != null && mCategoryBean.isResource()) {
            // 在”我的“分类下才支持使用该功能
            return;
        }

        mAdapter.setDeleteMode(deleteMode);
        handleLoadingViewStatus();
    }

    /**
     * Shows the manager's resources for this function type in a new adapter from the source.
     * mPagerAdapter must already be set by setAdapter.
     */
    public void setPurchaseDataAdapter() {
        if (mCategoryBean == null) return;

        List<ImageMarkResourceBean> resources = ImageMarkResourceDataManager.getInstance().
                getResources(mCategoryBean.getFunctionType());

        mResourceList = resources;
        mAdapter = mPagerAdapter.createAdapter(mCategoryBean, resources, false);
        setup();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs for both visible and hidden hints; addItemVisibleListener itself checks that the
        // fragment is visible.
        addItemVisibleListener();
    }
    @Override
    protected void setupViews(View root) {
        // The second tab must be bound before the setup call below, because setup changes its
        // visibility.
        initSecondTab(root);
        setBgColor(root);

        mLlNoResource = root.findViewById(R.id.ll_image_mark_category_no_resource);
        mTvNoResource = root.findViewById(R.id.tv_image_mark_category_not_content);
        mIvNoResource = root.findViewById(R.id.iv_image_mark_category_not_content);
        if (mMenuFragment instanceof MosaicMenuFragment) {
            mIvNoResource.setVisibility(View.GONE);
        }

        initLoadingView(root);
        mRvResource = root.findViewById(R.id.rv_image_mark_resource);
        // With no item animator, notifyItemChanged rebinds rows without change animations.
        mRvResource.setItemAnimator(null);

        mRvResource.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isRecyclerViewHorizontal()) {
                    // 只对Vertical类型的RecyclerView使用
                    handleLoadNextPage(recyclerView);
                }
            }
        });


        // setup creates the batcher first, so the visibility listener attached next can record
        // entries.
        setup();
        addItemVisibleListener();
    }
}
