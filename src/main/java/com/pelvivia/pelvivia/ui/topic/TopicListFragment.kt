/*
 * Shows one topic module's templates in a two-column staggered grid that pages in more items as
 * the user scrolls and supports pull-to-refresh, sort changes and taps that open a template
 * preview. The arguments set by newInstance are read into fields in onViewCreated. The adapter and
 * view model are lazy, so they capture those fields when first touched in lazyLoadData.
 * lazyLoadData then wires the grid, the refresh listener and the observers before calling reload.
 * Full content results replace the list, page results are appended, and the two state streams
 * drive the status view and the load-more footer.
 */
package com.pelvivia.pelvivia.ui.topic

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.image.ObjectComparer
import com.pelvivia.pelvivia.databinding.FragmentTopicListBinding
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.pelvivia.pelvivia.ui.topic.adapter.TopicDetailsAdapter
import com.pelvivia.pelvivia.ui.topic.viewdel.TopicDetailsListViewModel
import com.pelvivia.pelvivia.widgets.CommonLoadMoreView
import com.ixsatix.analytics.android.sdk.ScreenAutoTracker
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.base.fragment.LazyLoadViewBindFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.json.JSONObject

class TopicListFragment : LazyLoadViewBindFragment<FragmentTopicListBinding>(), BaseQuickAdapter.RequestLoadMoreListener,
    ScreenAutoTracker, OnRefreshListener {

    companion object {
        const val TOPIC_TITLE = "topic_title"
        const val TOPIC_ID = "topic_id"
        const val SOURCE_FROM = "source_from"
        const val MODULE = "module"

        /**
         * Bundles the topic title, id, module and source tag so onViewCreated can restore them
         * into the fields.
         */
        fun newInstance(
            topicTitle: String?,
            topicId: Int,
            module: TopicDetailsBean.ModuleBean,
            sourceFrom: String
        ): Fragment {
            return TopicListFragment().apply {
                arguments = Bundle().apply {
                    putString(TOPIC_TITLE, topicTitle)
                    putInt(TOPIC_ID, topicId)
                    putParcelable(MODULE, module)
                    putString(SOURCE_FROM, sourceFrom)
                }
            }
        }
    }

    private var mTopicTitle: String? = null
    private var mSourceFrom: String = ""
    private var mTopicId = 0
    private var mModule: TopicDetailsBean.ModuleBean? = null

    /**
     * The lazy block reads the fields at first access, so that access must come after
     * onViewCreated; any earlier access would lock in 0, null and "".
     */
    private val mAdapter: TopicDetailsAdapter by lazy {
        TopicDetailsAdapter(mTopicId, mTopicTitle, mModule, mSourceFrom)
    }

    override fun lazyLoadData() {
        // A retry from the status view runs the same refresh as pull-to-refresh.
        binding.mLoadingStatusView.init {
            refresh()
        }
        initRecycle()
        binding.refreshLayout.setOnRefreshListener(this)
        initObserve()
        // Called only after the observers are attached.
        viewModel.reload()
    }

    fun refresh() {
        viewModel.refresh()
    }

    /**
     * ViewModelProvider(this) scopes the model to this fragment. setTopicId and setModule run
     * once, on the first access in this fragment instance, with whatever the fields hold at that
     * moment.
     */
    private val viewModel: TopicDetailsListViewModel by lazy {
        ViewModelProvider(this).get(TopicDetailsListViewModel::class.java).apply {
            setTopicId(mTopicId)
            setModule(mModule)
        }
    }

    private fun initObserve() {
        viewModel.contentDataLiveData.observe(viewLifecycleOwner, Observer {
            // Keep the current list when the new content is the same
            if (!mAdapter.data.isNullOrEmpty() && ObjectComparer.areEquivalent(mAdapter.data, it)) {
                return@Observer
            }
            mAdapter.setNewData(it)
        })
        viewModel.loadContentDataState.observe(viewLifecycleOwner, object : Observer<AppViewModel.ContentDataStatus> {
            override fun onChanged(t: AppViewModel.ContentDataStatus) {
                // closeRefreshing is passed as the callback, so the pull-to-refresh spinner can be
                // stopped when the content status changes.
                binding.mLoadingStatusView.updateContentStatus(t, binding.refreshLayout) {
                    closeRefreshing()
                }
            }
        })
        viewModel.pageDataLiveData.observe(viewLifecycleOwner, Observer {
            // Page results are appended to the current list rather than replacing it.
            mAdapter.addData(it as Collection<TopicTemplateBean>)
        })
        viewModel.loadPageDataState.observe(viewLifecycleOwner, Observer {
            mAdapter.updateLoadMoreStatus(it)
        })
    }

    private fun initRecycle() {
        binding.rvTopicContent.bindGlideSlide()
        binding.rvTopicContent.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rvTopicContent.itemAnimator = null
        binding.rvTopicContent.adapter = mAdapter
        mAdapter.setEnableLoadMore(true)
        mAdapter.setLoadMoreView(CommonLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, binding.rvTopicContent)
        // The preview gets the whole current list plus the tapped item's templateId. The analytics
        // call below sends the item's id instead.
        mAdapter.setOnItemClickListener { _, view, position ->
            TemplatePreViewV2Activity.launch(
                view.context as Activity,
                mTopicId.toString(),
                mTopicTitle,
                mAdapter.data,
                mAdapter.data[position].templateId.toString(),
                "专题页"
            )

            mAdapter.data[position].apply {
                AnalyticsEvents.trackCommonTemplateClick(
                    id.toString(),
                    title,
                    preview.url,
                    mSourceFrom,
                    mTopicId.toString(),
                    mTopicTitle,
                    mModule?.id.toString(),
                    mModule?.title,
                    null
                )
            }
        }
    }

    /**
     * The footer's load-more request goes straight to the view model's paging.
     */
    override fun onLoadMoreRequested() {
        viewModel.loadMore()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception while reading arguments is logged, and the fields keep their defaults of
        // null, "", 0 and null.
        try {
            mTopicTitle = arguments?.getString(TOPIC_TITLE)
            mSourceFrom = arguments?.getString(SOURCE_FROM) ?: ""
            // A missing id gives 0, both from the getInt default and when arguments is null.
            mTopicId = arguments?.getInt(TOPIC_ID, 0) ?: 0
            mModule = arguments?.getParcelable(MODULE) as TopicDetailsBean.ModuleBean?
        } catch (e: Exception) {
            Logger.error("TopicListFragment Integer.parseInt Error")
            e.printStackTrace()
        }
    }

    override fun getScreenUrl(): String? {
        return null
    }

    /**
     * Attaches the topic id and title to screen tracking. If the title is null, JSONObject.put
     * removes that key.
     */
    override fun getTrackProperties(): JSONObject {
        return JSONObject().apply {
            put("topic_id", mTopicId)
            put("topic_title", mTopicTitle)
        }
    }

    /**
     * The sort is stored as the keyword before refresh, so the reload uses the new sort.
     */
    fun onSortRefresh(sort: String) {
        viewModel.setKeyword(sort)
        viewModel.refresh()
    }

    fun closeRefreshing() {
        // finishRefresh is called only while a refresh is actually showing, so loads started
        // another way do not touch the layout.
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.finishRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }
}
