/*
 * Shows the templates of one highlight category in a three-column paged grid, and sends a tapped
 * template either to a video template flow or to the photo template editor. start packs the launch
 * arguments as string extras. onContentReady reads them, finds the views and sets up the title,
 * blur, status view, adapter and listeners before inflateBinding subscribes to the view model and
 * starts the first load. Full loads replace the shared resources list and page loads append to it;
 * that same list backs the adapter, the preview hand-off and the click lookup. The comma-separated
 * filterId supplies three numeric ids for the click and exposure analytics.
 */
package com.pelvivia.pelvivia.ui.highlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.callback.Callback;
import com.pelvivia.pelvivia.databinding.ActivityHighlightDetailsBinding;
import com.pelvivia.pelvivia.image.ObjectComparer;
import com.pelvivia.pelvivia.managers.MaterialVideoRepository;
import com.pelvivia.pelvivia.managers.TemplateEditHelperKt;
import com.pelvivia.pelvivia.managers.TemplateFontLoader;
import com.pelvivia.pelvivia.ui.highlight.adapter.HighLightDetailsAdapter;
import com.pelvivia.pelvivia.ui.highlight.viewmodel.HighLightDetailsViewModel;
import com.pelvivia.pelvivia.widgets.HighlightLoadMoreView;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel;
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.focoplatform.ext.LoadingStatusKt;
import com.ixsatix.focoplatform.ext.TransparentStatusBarKt;
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents;
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.ext.ViewModelExtKt;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * <p>
 * 精选模板详情页
 */
public class HighLightDetailsActivity extends FocoViewBindingActivity<ActivityHighlightDetailsBinding>
        implements BaseQuickAdapter.RequestLoadMoreListener, HighLightDetailsAdapter.OnItemBindListener {

    private String title;
    private String filterId;
    private String categoryTitle, parentTitle;
    /**
     * Both arrive as string extras and are parsed in onContentReady; they stay 0 when parsing does
     * not reach them.
     */
    private int resourceId, groupId;
    private String sourceFrom;
    private HighLightDetailsAdapter adapter;
    /**
     * The adapter is built with this list instance in setupAdapter, so the list is only changed in
     * place (clear, addAll) and is never reassigned.
     */
    private List<ResourcesBean> resources = new ArrayList<>();
    private HighLightDetailsViewModel viewModel;

    private RecyclerView recyclerView;
    private BlurView titleBlurView, blurView;
    private LinearLayout titleLayout;
    private TextView previewText;
    private FocoLoadingStatusView loadingStatusView;
    private View contentView;

    /**
     * The ids travel as strings and are parsed later. A non-numeric or missing resourceId or
     * groupId makes onContentReady skip the remaining extras. filterId is read as comma-separated
     * values.
     */
    public static void start(Context context, String resourceId, String categoryTitle, String parentTitle,
            String title, String filterId, String groupId, String sourceFrom) {
        Intent intent = new Intent(context, HighLightDetailsActivity.class);
        intent.putExtra("resource_id", resourceId);
        intent.putExtra("category_title", categoryTitle);
        intent.putExtra("parent_title", parentTitle);
        intent.putExtra("title", title);
        intent.putExtra("filter_id", filterId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("source_from", sourceFrom);
        context.startActivity(intent);
    }

    /**
     * Forwards the page-load state from the view model to the adapter's load-more footer.
     */
    private void onLoadPageStatus(AppListViewModel.LoadPageDataStatus status) {
        LoadingStatusKt.updateLoadMoreStatus(adapter, status);
    }

    /**
     * Shows the full-content load state on loadingStatusView, handing the helper contentView as
     * the area it manages.
     */
    private void onContentStatus(AppViewModel.ContentDataStatus status) {
        LoadingStatusKt.updateContentStatus(loadingStatusView, status, contentView);
    }

    /**
     * Handles results from contentDataLiveData. When the current list is empty the new items are
     * always copied in. Otherwise the copy and full rebind are skipped if ObjectComparer finds the
     * new list equivalent. Clearing and then adding keeps the instance the adapter was built with.
     */
    private void updateResources(List<ResourcesBean> list) {
        if (resources.isEmpty() || !ObjectComparer.areEquivalent(resources, list)) {
            resources.clear();
            resources.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With no filterId there is nothing to query, so the page shows an error toast and closes
     * instead of subscribing.
     */
    private void inflateBinding() {
        if (StringUtils.isEmpty(filterId)) {
            ToastUtils.show(R.string.topic_data_error);
            finish();
            return;
        }
        observeViewModel();
    }

    /**
     * loadData is called only after the filter id, the category id and all four observers are in
     * place.
     */
    private void observeViewModel() {
        getViewModel().setFilterId(filterId);
        getViewModel().setCategoryId(groupId);
        getViewModel().getContentDataLiveData().observe(this, this::updateResources);
        getViewModel().getLoadContentDataState().observe(this, this::onContentStatus);
        // Page results are appended, not replaced, so each loadMore adds its rows below the ones
        // already shown.
        getViewModel().getPageDataLiveData().observe(this, new Observer<List<ResourcesBean>>() {
            @Override
            public void onChanged(List<ResourcesBean> newListResult) {
                appendResources(newListResult);
            }

            private void appendResources(List<ResourcesBean> newListResult) {
                resources.addAll(newListResult);
                adapter.notifyDataSetChanged();
            }
        });
        getViewModel().getLoadPageDataState().observe(this, this::onLoadPageStatus);
        getViewModel().loadData();
    }

    private void setupTitle() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighLightDetailsActivity.this.finish();
            }
        });
    }

    /**
     * onContentReady makes the status bar transparent, so the title bar is moved down by the
     * status bar height to keep it out from under the status bar.
     */
    private void applyTitleMargin() {
        int statusBarHeight = DensityUtils.getStatusBarHeight(IxsatixApplication.getContext());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
                .getLayoutParams();
        mlp.topMargin = statusBarHeight;
        titleLayout.setLayoutParams(mlp);
    }

    /**
     * Both blur views blur the content of ll_root with radius 20 and clear each frame with the
     * window background.
     */
    private void setupBlur() {
        final View decorView = getWindow().getDecorView();
        final Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(findViewById(R.id.ll_root))
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20.0F)
                .setHasFixedTransformationMatrix(true);
        titleBlurView.setupWith(findViewById(R.id.ll_root))
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20.0F)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * Load-more requests are routed to this activity's onLoadMoreRequested. The grid has three
     * columns. Item animations are turned off, so notifyDataSetChanged redraws without animated
     * transitions.
     */
    private void setupAdapter() {
        adapter = new HighLightDetailsAdapter(this, resources);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new HighlightLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after setupAdapter, because the item click listener is attached to adapter.
     */
    private void setupListeners() {
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serializes every loaded item to JSON and passes the result to the preview page;
                // when nothing is loaded the tap does nothing.
                if (!resources.isEmpty()) {
                    HighLightPreviewActivity.start(HighLightDetailsActivity.this, DefaultJsonHelper.getInstance().toJson(resources));
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is used directly as an index into resources.
                final ResourcesBean resourcesBean = resources.get(position);
                // A click event is sent only when filterId has at least three parts. Part 0 is
                // paired with categoryTitle, part 1 with parentTitle and part 2 with title, so for
                // "12,34,56" the ids 12, 34 and 56 go out with those titles.
                String[] split = filterId.split(",");
                if (split.length > 2) {
                    AnalyticsEvents.trackHighlightTemplateClick(
                            String.valueOf(resourcesBean.getId()), resourcesBean.getTitle(),
                            resourcesBean.getPreview() != null ? resourcesBean.getPreview().getUrl() : null, sourceFrom,
                            resourceId, Integer.valueOf(split[0]), categoryTitle,
                            Integer.valueOf(split[1]), parentTitle,
                            Integer.valueOf(split[2]), title
                    );
                }
                // A video template first fetches its material record by id. The record's content
                // field is JSON whose url starts the font download for that template. If that JSON
                // parses to null, the flow stops without a message.
                if (resourcesBean.isVideoTemplate()) {
                    MaterialVideoRepository.INSTANCE.getMaterialVideo(resourcesBean.getId(), new Callback<MaterialVideoV3>() {
                        @Override
                        public void onResult(MaterialVideoV3 materialVideoV3) {
                            MaterialVideoV3.Content videoContent = DefaultJsonHelper.getInstance().fromJson(
                                    materialVideoV3.content,
                                    MaterialVideoV3.Content.class);
                            if (videoContent != null) {
                                String materialContentJson = videoContent.url;
                                TemplateFontLoader.startFontDownload(
                                        HighLightDetailsActivity.this,
                                        resourcesBean.getId(),
                                        resourcesBean.getUserOverRole(),
                                        materialContentJson);
                            }
                        }

                        @Override
                        public void onError(String errorJson) {
                            // Failures show a generic network message when offline, and otherwise
                            // the raw error text from the repository.
                            if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) {
                                ToastUtils.show(IxsatixApplication.getApplication(),
                                        IxsatixApplication.getApplication().getResources().getString(R.string.framework_network_error));
                            } else {
                                ToastUtils.show(errorJson);
                            }
                        }
                    });
                } else {
                    // A photo template opens the editor directly. Only the template id and the
                    // user role are filled in, the other arguments are 0, 0 and null, and both
                    // callbacks do nothing.
                    PhotoTemplateModel editorContext = new PhotoTemplateModel(
                            0,
                            resourcesBean.getId(),
                            0,
                            null,
                            resourcesBean.getUserOverRole());
                    TemplateEditHelperKt.createTemplateEditorWithPermission(
                            HighLightDetailsActivity.this,
                            editorContext,
                            () -> null,
                            () -> null);
                }
            }
        });
    }

    /**
     * Created on first use and cached, so observeViewModel, the retry action and
     * onLoadMoreRequested all share one instance.
     */
    private HighLightDetailsViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelExtKt.getViewModel(this, HighLightDetailsViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onContentReady() {
        TransparentStatusBarKt.transparentStatusBar(this, true);
        // If either id extra is missing or not numeric, parseInt throws and the string extras
        // after it are not read, which leaves filterId null for the check in inflateBinding.
        try {
            resourceId = Integer.parseInt(getIntent().getStringExtra("resource_id"));
            groupId = Integer.parseInt(getIntent().getStringExtra("group_id"));
            categoryTitle = getIntent().getStringExtra("category_title");
            parentTitle = getIntent().getStringExtra("parent_title");
            title = getIntent().getStringExtra("title");
            filterId = getIntent().getStringExtra("filter_id");
            sourceFrom = getIntent().getStringExtra("source_from");
        } catch (Exception e) {
            Logger.error("HighLightDetailsActivity Integer.parseInt Error");
            e.printStackTrace();
        }
        // The views are looked up before any setup method runs, because each of those methods uses
        // these fields.
        recyclerView = findViewById(R.id.rv_content);
        titleBlurView = findViewById(R.id.blur_title);
        titleLayout = findViewById(R.id.ll_title);
        blurView = findViewById(R.id.blur_view);
        previewText = findViewById(R.id.tv_preview);
        loadingStatusView = findViewById(R.id.mLoadingStatusView);
        contentView = findViewById(R.id.fl_content);
        setupTitle();
        applyTitleMargin();
        setupBlur();
        // The status view's retry action asks the view model to refresh.
        LoadingStatusKt.initStatusView(loadingStatusView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getViewModel().refresh();
                return null;
            }
        });
        // The order matters: adapter must exist before setupListeners attaches its click listener
        // and before inflateBinding registers observers that call notifyDataSetChanged on it.
        setupAdapter();
        setupListeners();
        inflateBinding();
    }

    /**
     * Attaches exposure analytics data to item views that can receive it, using the same
     * three-part filterId rule as the click handler. The item id fills two arguments. The local
     * resourceId hides the field, so the field is read as this.resourceId.
     */
    @Override
    public void onItemBind(BaseViewHolder baseViewHolder, ResourcesBean resourcesBean) {
        if (baseViewHolder.itemView instanceof ExposureDataReceiver) {
            //埋点
            if (null != resourcesBean) {
                String[] split = filterId.split(",");
                if (split.length > 2) {
                    int resourceId = resourcesBean.getId();
                    ((ExposureDataReceiver) baseViewHolder.itemView).setExposureData(ExposureFactory.newDetailedExposure(
                            getClass().getSimpleName(),
                            groupId,
                            resourceId,
                            resourceId,
                            resourcesBean.getTitle(),
                            resourcesBean.getPreview() != null ? resourcesBean.getPreview().getUrl()
                                    : null, sourceFrom, this.resourceId, Integer.parseInt(split[0]), categoryTitle, Integer.parseInt(split[1]),
                            parentTitle, Integer.parseInt(split[2]), title));
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging requests from the adapter's footer go straight to the view model.
        getViewModel().loadMore();
    }
}
