/*
 * Shows a highlight category as a ViewPager of fragments driven by two synced tab rows, one of
 * preview images and one of titles. start packs the ids into string extras; onContentReady parses
 * them, adjusts insets, sets up the title bar, retry action and app bar listener, then loads the
 * categories through the view model. Each new category list rebuilds the pager and both navigators
 * and opens the page whose id matches the requested category. The app bar offset sets isCollapsed,
 * which the title tabs read on selection, and shrinks and fades every icon the image tabs
 * registered in iconViews.
 */
package com.pelvivia.pelvivia.ui.highlight;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.databinding.ActivityHighlightCategoryBinding;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.pelvivia.pelvivia.image.ObjectComparer;
import com.pelvivia.pelvivia.ui.highlight.adapter.HighLightCategoryPagerAdapter;
import com.pelvivia.pelvivia.ui.highlight.fragments.HighLightCategoryFragment;
import com.pelvivia.pelvivia.ui.highlight.viewmodel.HighLightCategoryViewModel;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel;
import com.ixsatix.focoplatform.ext.LoadingStatusKt;
import com.ixsatix.focoplatform.ext.TransparentStatusBarKt;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.ext.ViewModelExtKt;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.ixsatix.foundations.uikit.magicindicator.ObservableHorizontalScrollView;
import com.ixsatix.foundations.uikit.magicindicator.ViewPagerHelper;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HighLightCategoryActivity extends FocoViewBindingActivity<ActivityHighlightCategoryBinding> {

    /**
     * Parsed from the string extras in onContentReady; each stays 0 if its parse fails or never
     * runs, and a 0 parentId or categoryId makes checkArgsAndLoad close the screen.
     */
    private int resourceId;
    private int parentId;
    private int categoryId;
    /**
     * Set by the app bar listener when the bar is fully collapsed; read only when a title tab is
     * selected, so an already selected tab keeps its font until it is selected again.
     */
    private boolean isCollapsed;

    private String categoryTitle;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private FocoLoadingStatusView loadingStatusView;

    private HighLightCategoryViewModel viewModel;

    /**
     * Backs the pager, both navigators and their click and selection handlers; it is replaced
     * wholesale only in the view model observer.
     */
    private List<HighLightCategoryBean> categories = new ArrayList<>();
    /**
     * Filled by the image navigator as it creates each tab icon, then scaled and faded by the app
     * bar listener.
     */
    private List<ImageView> iconViews = new ArrayList<>();

    private MagicIndicator imageMagicIndicator;
    private MagicIndicator textMagicIndicator;

    private ViewPager viewPager;

    /**
     * Extras are strings under the same keys that onContentReady reads and parses to int, so each
     * id must be a decimal integer string, e.g. start(ctx, "5", "Title", "12", "34").
     */
    public static void start(Context context, String resourceId, String categoryTitle, String categoryParentId, String categoryId) {
        Intent intent = new Intent(context, HighLightCategoryActivity.class);
        intent.putExtra("resource_id", resourceId);
        intent.putExtra("category_title", categoryTitle);
        intent.putExtra("category_parent_id", categoryParentId);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onContentReady() {
        TransparentStatusBarKt.transparentStatusBar(this, true);

        // Parsing stops at the first failure, such as a null or non-numeric extra. The fields
        // after it are left unset, and the screen still goes on to checkArgsAndLoad, which rejects
        // a zero parentId or categoryId.
        try {
            resourceId = Integer.parseInt(getIntent().getStringExtra("resource_id"));
            categoryTitle = getIntent().getStringExtra("category_title");
            parentId = Integer.parseInt(getIntent().getStringExtra("category_parent_id"));
            categoryId = Integer.parseInt(getIntent().getStringExtra("category_id"));
        } catch (Exception e) {
            Logger.error("HighLightCategoryActivity Integer.parseInt Error");
            e.printStackTrace();
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        appBarLayout = findViewById(R.id.toolbar_layout);
        imageMagicIndicator = findViewById(R.id.image_magic_indicator);
        textMagicIndicator = findViewById(R.id.txt_magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        loadingStatusView = findViewById(R.id.mLoadingStatusView);

        // Views must be looked up first because the inset adjustment and the later setup read
        // these fields.
        applyStatusBarInset();
        inflateBinding();

        // The status view's retry goes through getViewModel, which creates the view model if
        // needed.
        LoadingStatusKt.initStatusView(loadingStatusView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getViewModel().refresh();
                return null;
            }
        });

        setupAppBarListener();

        // Runs last, after every listener and view field is ready, because loading can trigger
        // populatePager.
        checkArgsAndLoad();
    }

    /**
     * Adds the status bar height to the top margins of both the coordinator and the title bar so
     * they sit below it; the margins are increased, not set, so this must run only once per
     * layout.
     */
    private void applyStatusBarInset() {
        int statusBarHeight = DensityUtils.getStatusBarHeight(IxsatixApplication.getContext());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.topMargin += statusBarHeight;
        coordinatorLayout.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().titleLayout.getRoot().getLayoutParams();

        topLayoutParams.topMargin += statusBarHeight;

        getBinding().titleLayout.getRoot().setLayoutParams(topLayoutParams);
    }

    private void inflateBinding() {
        getBinding().titleLayout.getRoot().setTitleText(categoryTitle);
        //返回按钮
        getBinding().titleLayout.getRoot().setLeftIconOnClickListener(v -> finish());

        ImageView ivRight = getBinding().titleLayout.ivRight;
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_question);
        // The right icon shows a question mark and opens the highlight guide.
        ivRight.setOnClickListener(v -> HighlightGuide.openGuide(HighLightCategoryActivity.this));
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // totalScrollRange is the full collapse distance, so an absolute offset at or past
                // it counts as collapsed.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //toolbar已被关闭
                    isCollapsed = true;
                } else {
                    isCollapsed = false;
                }

                //收缩、展开时所占总体高度的百分比
                float scaleRatio = ((float) Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();
                Log.e("AppBarLayout", "verticalOffset>>>" + verticalOffset);
                // Maps the collapse fraction to an icon scale from 1 to 0.8 and an alpha from 1 to
                // 0.7; e.g. offset -60 with a range of 120 gives ratio 0.5, scale 0.9 and alpha
                // 0.85.
                float applyScale = 1.0f - 0.2f * scaleRatio;
                float applyAlpha = 1.0f - 0.3f * scaleRatio;

                // Applies the same values to every icon collected so far in iconViews.
                for (int i = 0; i < iconViews.size(); i++) {
                    ImageView imageView = iconViews.get(i);
                    imageView.setAlpha(applyAlpha);
                    imageView.setScaleX(applyScale);
                    imageView.setScaleY(applyScale);
                }
            }
        });
    }

    /**
     * Builds the title tab row for categories, binds it to the pager and mirrors its horizontal
     * scroll onto the image row; position is the page to open at the start.
     */
    private void setupTextNavigator(final int position) {
        int horizontalPadding = DensityUtils.dp2px(IxsatixApplication.getContext(), 5.0f);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setLeftPadding(horizontalPadding);
        commonNavigator.setRightPadding(horizontalPadding);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(context, 2.0f));
                indicator.setLineWidth(DensityUtils.dp2px(context, 64.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.black_303030));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final HighLightCategoryBean model = categories.get(index);

                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.highlight_pager_txt_title_layout, null);

                final IxsatixTextView title = customLayout.findViewById(R.id.tv_title);
                title.setText(model.getName());

                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected titles turn dark, bold when the app bar is collapsed and medium
                        // otherwise; deselected titles go gray and medium.
                        title.setTextColor(ContextCompat.getColor(context, R.color.black_303030));

                        if (isCollapsed) {
                            title.setFontName("bold");
                        } else {
                            title.setFontName("medium");
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.gray_acacac));
                        title.setFontName("medium");
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                // Tapping a title switches the pager to that tab's index.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }
        });

        textMagicIndicator.setNavigator(commonNavigator);

        // Binding lets the title row follow the pager's page changes.
        ViewPagerHelper.bind(textMagicIndicator, viewPager);

        // Scrolling the title row scrolls the image row to the same x and y, so both strips stay
        // aligned; the cast relies on the image indicator holding a CommonNavigator, which
        // setupImageNavigator sets before this runs.
        commonNavigator.getScrollView().setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                CommonNavigator navigator = (CommonNavigator) imageMagicIndicator.getNavigator();

                navigator.getScrollView().scrollTo(x, y);
            }
        });

        // Moves the pager only when the target is past the first page; both rows are bound by now,
        // so they follow the change.
        if (position != 0) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Builds the image tab row, where each tab shows a category preview and swaps to its effect
     * preview while selected.
     */
    private void setupImageNavigator(final int position) {
        int horizontalPadding = DensityUtils.dp2px(IxsatixApplication.getContext(), 5.0f);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setLeftPadding(horizontalPadding);
        commonNavigator.setRightPadding(horizontalPadding);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn in this row; the underline belongs to the title row.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final HighLightCategoryBean model = categories.get(index);

                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.highlight_pager_image_title_layout, null);

                final IxsatixImageView iconView = customLayout.findViewById(R.id.iv_icon);

                // Registers each icon so the app bar listener can scale and fade it.
                iconViews.add(iconView);

                // Loads the category's preview only when one exists.
                if (model.getPreview() != null) {
                    ImageLoader.loadImageWithPlaceholder(iconView,
                            model.getPreview().getUrl(), 0, 0,
                            ImageView.ScaleType.CENTER_CROP);
                }

                commonPagerTitleView.setContentView(customLayout);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        HighLightCategoryBean bean = categories.get(index);

                        // On selection the icon switches to the effect preview from the category
                        // config when both the config and the effect preview exist; otherwise it
                        // keeps its current image.
                        if (bean.getConfig() != null && bean.getConfig().getEffectPreview() != null) {
                            ImageLoader.loadImageWithPlaceholder(iconView,
                                    bean.getConfig().getEffectPreview().getUrl(),
                                    0, 0,
                                    ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        HighLightCategoryBean bean = categories.get(index);

                        // On deselection the icon goes back to the category's plain preview.
                        if (model.getPreview() != null) {
                            ImageLoader.loadImageWithPlaceholder(iconView,
                                    bean.getPreview().getUrl(), 0, 0,
                                    ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }
        });

        imageMagicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(imageMagicIndicator, viewPager);

        // Mirrors this row's scroll onto the title row, the reverse of the listener in
        // setupTextNavigator.
        commonNavigator.getScrollView().setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                CommonNavigator navigator = (CommonNavigator) textMagicIndicator.getNavigator();

                navigator.getScrollView().scrollTo(x, y);
            }
        });
    }

    private void checkArgsAndLoad() {
        // A zero id means the extras were missing or could not be parsed, so the user gets an
        // error toast and the screen is finished.
        if (parentId == 0 || categoryId == 0) {
            ToastUtils.show(R.string.topic_data_error);
            finish();
        }

        observeViewModel();
    }

    private void observeViewModel() {
        // The view model is keyed by parentId, not categoryId; categoryId only picks the starting
        // tab in populatePager.
        getViewModel().setCategoryId(parentId);
        getViewModel().getContentDataLiveData().observe(this, new Observer<List<? extends HighLightCategoryBean>>() {
            @Override
            public void onChanged(List<? extends HighLightCategoryBean> highLightCategoryBeans) {
                // Rebuilds only for the first list or for a list that differs from the current
                // one, so an equivalent re-emission keeps the existing pager and tab state.
                if (categories.isEmpty() || !ObjectComparer.areEquivalent(categories, highLightCategoryBeans)) {
                    categories.clear();
                    categories.addAll(highLightCategoryBeans);
                    populatePager();
                }
            }
        });

        getViewModel().getLoadContentDataState().observe(this, new Observer<AppViewModel.ContentDataStatus>() {
            @Override
            public void onChanged(AppViewModel.ContentDataStatus status) {
                // Forwards each load state to the status view together with the content container.
                LoadingStatusKt.updateContentStatus(loadingStatusView, status, coordinatorLayout);
            }
        });

        // Loading starts only after both observers are attached.
        getViewModel().loadData();
    }

    /**
     * Creates one fragment per category, each given the resource id, title, parent id and that
     * category's id and name, then installs a new adapter and rebuilds both tab rows.
     */
    private void populatePager() {
        List<Fragment> fragments = new ArrayList<>();

        // An empty list leaves the pager and tab rows as they were.
        if (categories.isEmpty()) {
            return;
        }

        int indexTarget = 0;

        for (int i = 0; i < categories.size(); i++) {
            fragments.add(HighLightCategoryFragment.newInstance(resourceId,
                    categoryTitle,
                    parentId,
                    categories.get(i).getId(),
                    categories.get(i).getName()));

            // Finds the tab to open; e.g. ids 7, 9 and 11 with categoryId 9 give index 1. No match
            // leaves 0, and with repeated ids the last match wins.
            if (categoryId == categories.get(i).getId()) {
                indexTarget = i;
            }
        }

        HighLightCategoryPagerAdapter adapter = new HighLightCategoryPagerAdapter(getSupportFragmentManager(), fragments, categories);

        viewPager.setAdapter(adapter);

        // The image navigator is set up first so the title row's scroll listener finds a
        // CommonNavigator on the image indicator; the title setup then moves to the target page.
        setupImageNavigator(indexTarget);
        setupTextNavigator(indexTarget);
    }

    /**
     * Obtains the view model on first use and caches it, so every caller, including the retry
     * action, shares one instance.
     */
    private HighLightCategoryViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelExtKt.getViewModel(this, HighLightCategoryViewModel.class);
        }

        return viewModel;
    }
}
