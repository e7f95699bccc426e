/*
 * Shows one category's second-level entries as a vertical list that pages in more on scroll.
 * Arguments from newInstance are read into fields. initView then builds a CategoryContentAdapter
 * from those fields, and initViewModel connects four LiveData streams from
 * HighLightListCategoryViewModel. Full content replaces the adapter's data and each new page is
 * appended, while two status streams drive the loading view and the load-more footer. fetchData
 * refreshes the list, or closes the host activity when the parent id is missing. Load-more
 * requests are passed straight to the view model.
 */
package com.pelvivia.pelvivia.ui.highlight.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.image.ObjectComparer;
import com.pelvivia.pelvivia.ui.highlight.adapter.CategoryContentAdapter;
import com.pelvivia.pelvivia.ui.highlight.viewmodel.HighLightListCategoryViewModel;
import com.pelvivia.pelvivia.widgets.HighlightLoadMoreView;
import com.ixsatix.focoplatform.base.fragment.BaseLazyFragment;
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel;
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel;
import com.ixsatix.focoplatform.ext.LoadingStatusKt;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.foundations.framework.ext.ViewModelExtKt;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HighLightCategoryFragment extends BaseLazyFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Only the two parent keys are public constants; the other argument keys are string literals
     * used in both newInstance and initArguments.
     */
    public static final String CONTENT_PARENT_ID = "parent_id";
    public static final String CONTENT_PARENT_TITLE = "parent_title";

    private int mResourceId;
    private String mCategoryTitle;
    /**
     * Holds the "category_parent_id" argument.
     */
    private int mCategoryId;
    private int mParentId;
    private String mParentTitle;

    /**
     * Starts empty and is handed to the adapter as its initial data.
     */
    private List<HighLightCategoryBean> mContentList = new ArrayList<>();

    private RecyclerView mRvContent;
    private CategoryContentAdapter mAdapter;
    private FocoLoadingStatusView mLoadingView;

    private HighLightListCategoryViewModel viewModel;

    /**
     * Looked up once and cached in the field, so every caller shares the same view model.
     */
    private HighLightListCategoryViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = ViewModelExtKt.getViewModel(this, HighLightListCategoryViewModel.class);
        }
        return viewModel;
    }

    private void initViewModel() {
        // The view model is keyed by mParentId, not mCategoryId, and this must be set before
        // loadData below.
        getViewModel().setCategoryId(this.mParentId);

        getViewModel().getContentDataLiveData().observe(this, new Observer<List<HighLightCategoryBean>>() {
            @Override
            public void onChanged(List<HighLightCategoryBean> categories) {
                // New content is applied when the adapter is empty or the list differs by
                // ObjectComparer. An equal list is skipped, so rows and their pagers are not
                // rebuilt for nothing. While the adapter is empty, even an empty list is applied.
                if (mAdapter.getData().isEmpty() || !ObjectComparer.areEquivalent(mAdapter.getData(), categories)) {
                    mAdapter.setNewData(categories);
                }
            }
        });
        getViewModel().getLoadContentDataState().observe(this, new Observer<AppViewModel.ContentDataStatus>() {
            @Override
            public void onChanged (AppViewModel.ContentDataStatus it){
                // Switches between the loading or error view and the list according to the content
                // status.
                LoadingStatusKt.updateContentStatus(mLoadingView, it, mRvContent);
            }
        });

        getViewModel().getPageDataLiveData().observe(this,new Observer<List<HighLightCategoryBean>>(){
            @Override
            public void onChanged (List<HighLightCategoryBean> it){
                // Each loaded page is appended after the existing rows.
                mAdapter.addData((Collection<HighLightCategoryBean>) it);
            }
        });

        getViewModel().getLoadPageDataState().observe(this,new Observer<AppListViewModel.LoadPageDataStatus>(){
            @Override
            public void onChanged (AppListViewModel.LoadPageDataStatus it){
                // Updates the footer to match the load-more status.
                LoadingStatusKt.updateLoadMoreStatus(mAdapter,it);
            }
        });
        // Called only after all four observers are registered.
        getViewModel().loadData();
    }

    public static HighLightCategoryFragment newInstance(int resourceId, String categoryTitle, int categoryParentId, int parentId, String parentTitle) {
        HighLightCategoryFragment fragment = new HighLightCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("resource_id", resourceId);
        args.putString("category_title", categoryTitle);
        args.putInt("category_parent_id", categoryParentId);
        args.putInt(CONTENT_PARENT_ID, parentId);
        args.putString(CONTENT_PARENT_TITLE, parentTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchData() {
        // A missing argument reads as 0, so any id of 0 or below counts as invalid. The user sees
        // a toast and the host activity closes without loading.
        if (mParentId <= 0) {
            ToastUtils.show(R.string.topic_data_error);
            getActivity().finish();
            return;
        }
        getViewModel().refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_highlight_category;
    }

    @Override
    protected void initArguments() {
        // A missing int defaults to 0, and a missing title is null.
        mResourceId = getArguments().getInt("resource_id",0);
        mCategoryTitle = getArguments().getString("category_title");
        mCategoryId = getArguments().getInt("category_parent_id",0);
        mParentId = getArguments().getInt(CONTENT_PARENT_ID,0);
        mParentTitle = getArguments().getString(CONTENT_PARENT_TITLE);
    }

    @Override
    protected void initListener() {
        // mAdapter must already exist, which depends on initView having run.
        mAdapter.setOnLoadMoreListener(this, this.mRvContent);
    }

    @Override
    protected void initView(View view) {
        mRvContent = view.findViewById(R.id.rv_content);
        mLoadingView = view.findViewById(R.id.mLoadingStatusView);
        // The loading view's retry action refreshes the view model.
        LoadingStatusKt.initStatusView(mLoadingView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getViewModel().refresh();
                return null;
            }
        });

        // Built here because it needs the argument fields, which must already have been read.
        mAdapter = new CategoryContentAdapter(mResourceId, mCategoryTitle, mCategoryId, mParentId, mParentTitle, mContentList);
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, replaced or appended rows do not animate.
        mRvContent.setItemAnimator(null);
        mRvContent.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        // A custom footer is shown while more pages load.
        mAdapter.setLoadMoreView(new HighlightLoadMoreView());
        // Must run after mAdapter is created, because the observers use it.
        initViewModel();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page arrives through the page-data observer set up in initViewModel.
        getViewModel().loadMore();
    }

}
