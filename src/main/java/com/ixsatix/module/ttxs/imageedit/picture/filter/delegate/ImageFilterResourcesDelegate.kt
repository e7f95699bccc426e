/*
 * Drives the filter menu's two horizontal resource lists, one for recent filters and one for all
 * filters, from an ImageFilterViewModel. LiveData observers switch the panel between five
 * exclusive states (all resources, recent resources, recent empty, loading, error), sync adapter
 * selection, and scroll lists to requested positions. Scrolling the full list finds the item
 * nearest the screen centre and publishes it to centerResource. When a loaded filter arrives for
 * the resource still current, it is copied into the edited FilterElement, the stored intensity is
 * reapplied and the editor refreshed. initView must run before any observer fires, because
 * observers touch the adapters and views it sets up.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.ext.safeLaunch
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.imageedit.picture.filter.model.ImageFilterCategoryEvent
import com.ixsatix.module.ttxs.imageedit.picture.filter.adapter.ImageFilterResourceAdapter
import com.ixsatix.module.ttxs.imageedit.util.RecyclerViewUtil
import com.ixsatix.module.ttxs.imageedit.util.dp2px
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.filter.FilterElement
import com.ixsatix.painter.editor.util.FilterUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * 管理滤镜资源列表的显示与交互
 */
class ImageFilterResourcesDelegate(private val fragment: ImageFilterMenuFragment, viewModel: ImageFilterViewModel) :
    PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    /**
     * Pixel spacings shared by the item decoration and scrollToIndex, computed once from dp.
     */
    companion object {
        val marginStartPx = 11.dp2px
        val offsetPx = 4.dp2px
        val marginEndPx = 11.dp2px
    }

    /**
     * Reference for the centre used by distanceFromCenter; it measures against the screen's
     * midpoint, not the RecyclerView's.
     */
    private val screenWidth = DensityUtils.getScreenWidth(context)

    /**
     * The true flag marks the recent-list adapter; lazy, so both adapters are first created in
     * setupRecyclers.
     */
    private val mRvRecentResourceAdapter by lazy { ImageFilterResourceAdapter(viewModel, true) }

    private val mRvResourceAdapter by lazy { ImageFilterResourceAdapter(viewModel, false) }


    /**
     * Recyclers and adapters are wired before observers are registered, since observer callbacks
     * use them.
     */
    override fun initView() {
        super.initView()
        setupRecyclers()
        bindErrorRetry()
        observeViewModel()
        setupVisibleListeners()
    }


    private fun setupRecyclers() {
        initRecyclerView(vb.rvRecent, mRvRecentResourceAdapter)
        initRecyclerView(vb.rvResource, mRvResourceAdapter)
        addScrollListener(vb.rvResource)
    }

    private fun initRecyclerView(recyclerView: RecyclerView, adapter: ImageFilterResourceAdapter) {
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // With no animator, notifyDataSetChanged and selection changes redraw items without
        // animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 首项留出起始边距，末项留出结束边距，其余项之间留出间距
                val position = parent.getChildAdapterPosition(view)
                // Is -1 for an empty adapter, so no position matches it. With five items: position
                // 0 gets 11dp left, 1 to 3 get 4dp left, 4 gets 4dp left and 11dp right; a single
                // item gets 11dp on both sides.
                val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
                outRect.left = if (position == 0) marginStartPx else offsetPx
                outRect.right = if (position == lastPosition) marginEndPx else 0
            }
        })
    }

    private fun addScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The closest resource is computed before the flag check, so it runs on every
                // scroll even when the result is discarded.
                val resource = findClosestResource(visiblePositions())
                // A set ignoreNextScroll swallows exactly one onScrolled callback and is reset, so
                // the following scroll publishes again.
                if (viewModel.ignoreNextScroll) {
                    viewModel.ignoreNextScroll = false
                    return
                }
                viewModel.centerResource.value = resource
            }
        })
    }

    private fun setupVisibleListeners() {
        setVisibleListener(vb.rvResource, mRvResourceAdapter)
        setVisibleListener(vb.rvRecent, mRvRecentResourceAdapter)
    }

    /**
     * Forwards adapter items entering or leaving view to the view model; positions the adapter has
     * no item for are ignored.
     */
    private fun setVisibleListener(recyclerView: AnalyticsRecyclerView, adapter: ImageFilterResourceAdapter) {
        recyclerView.setItemViewVisibleListener(object : AnalyticsRecyclerView.OnItemViewVisibleListener {
            override fun onItemVisible(positions: Int) {
                val item = adapter.getItem(positions) ?: return
                viewModel.visibleResource.value = item
            }

            override fun onItemInvisible(positions: Int) {
                val item = adapter.getItem(positions) ?: return
                viewModel.invisibleResource.value = item
            }
        })
    }


    private fun bindErrorRetry() {
        vb.layoutError.setOnClickListener {
            showLoading()
            // Loading shows at once; the reload is posted 300 ms later on the error view's message
            // queue.
            vb.layoutError.postDelayed({ viewModel.retryLoad() }, 300)
        }
    }


    /**
     * All observers are bound to the fragment's lifecycle and stop when it is destroyed.
     */
    private fun observeViewModel() {

        viewModel.recentResourceListData.observe(fragment) { list ->
            onRecentListChanged(list)
        }

        viewModel.resourceListData.observe(fragment) { list ->
            onResourceListChanged(list)
        }

        viewModel.deleteModeData.observe(fragment) { deleteMode ->
            onDeleteModeChanged(deleteMode)
        }

        viewModel.filterResultData.observe(fragment) { loadResult ->
            onResourceResult(loadResult)
        }

        viewModel.clearSelectionData.observe(fragment) {
            clearAdapterSelection()
        }

        viewModel.showRecentData.observe(fragment) { isRecent ->
            updateResourceState(isRecent)
        }

        viewModel.resourceScrollPosition.observe(fragment) { index ->
            RecyclerViewUtil.scrollToCenter(vb.rvResource, index)
        }

        viewModel.recentScrollPosition.observe(fragment) { index ->
            RecyclerViewUtil.scrollToCenter(vb.rvRecent, index)
        }

        viewModel.locateResourceData.observe(fragment) {
            locateToResource()
        }

        viewModel.selectResourceData.observe(fragment) { resourceBean ->
            selectFilterById(resourceBean)
        }
    }

    /**
     * Only acts on the recent tab. Null means load finished with nothing (empty state) or failed
     * (error); an empty list means still loading; a non-empty list is shown.
     */
    private fun onRecentListChanged(recentResourceList: List<ImageMarkResourceBean>?) {
        if (!viewModel.isRecentTab) {
            return
        }
        if (recentResourceList == null) {
            if (viewModel.isLoadFinished) {
                showRecentEmpty()
            } else {
                showError()
            }
        } else if (recentResourceList.isEmpty()) {
            showLoading()
        } else if (recentResourceList.isNotEmpty()) {
            showRecent()
        }
    }

    /**
     * Only acts on the all-resources tab; unlike the recent list, null always means error.
     */
    private fun onResourceListChanged(resourceList: List<ImageMarkResourceBean>?) {
        if (viewModel.isRecentTab) {
            return
        }
        if (resourceList == null) {
            showError()
        } else if (resourceList.isEmpty()) {
            showLoading()
        } else if (resourceList.isNotEmpty()) {
            showResources()
        }
    }

    /**
     * Leaving delete mode drops the adapter's check marks; either way the whole recent list
     * redraws.
     */
    private fun onDeleteModeChanged(isDeleteMode: Boolean) {
        if (!isDeleteMode) {
            mRvRecentResourceAdapter.clearDeleteChecks()
        }
        mRvRecentResourceAdapter.notifyDataSetChanged()
    }

    private fun onResourceResult(result: ImageFilterViewModel.LoadResult) {
        val bean = result.bean
        val model = result.model
        // Drops results for a resource that is no longer current, so a slow load cannot overwrite
        // a newer choice.
        if (!bean.isTheSame(viewModel.currentResource)) {
            return
        }
        val currentEditElement = fragment.currentEditElement
        if (currentEditElement !is FilterElement) {
            return
        }
        // An unchanged filter only has its intensity reapplied, without copying or an editor
        // update.
        if (isFilterChanged(currentEditElement, model)) {
            FilterUtils.copyFilter(currentEditElement, model)
            currentEditElement.filterInfo?.setIsFromRecent(bean.isRecent)
            applyIntensity(currentEditElement)
            fragment.currentEditor.updateElement(currentEditElement)
        } else {
            applyIntensity(currentEditElement)
        }
        // Runs in both branches, so the view model and lastUsedResource are updated even when
        // nothing was copied.
        viewModel.onFilterApplied()
        fragment.lastUsedResource = bean
    }

    /**
     * False when either element is null; true when either lacks filterInfo; otherwise compares the
     * two filters with FilterUtils.
     */
    private fun isFilterChanged(editElement: FilterElement?, filterElement: FilterElement?): Boolean {
        if (editElement == null || filterElement == null) {
            return false
        }
        if (editElement.filterInfo == null || filterElement.filterInfo == null) {
            return true
        }
        return !FilterUtils.isSameFilter(editElement.filterInfo, filterElement.filterInfo)
    }

    private fun applyIntensity(editElement: FilterElement) {
        if (editElement !is BaseElement) {
            return
        }
        val editorManager = fragment.editorManager ?: return
        val editor = fragment.currentEditor
        val sceneId = editor.painterInfo.identify
        // Intensity comes from the editor manager for this scene and element; when it returns null
        // the element's current intensity stays.
        val intensity = editorManager.getFilterIntensity(sceneId, editElement) ?: return
        editElement.filterInfo?.intensity = intensity.toFloat()
    }

    /**
     * Clears only the adapter of the tab that is active.
     */
    private fun clearAdapterSelection() {
        if (viewModel.isRecentTab) {
            mRvRecentResourceAdapter.clearSelection()
        } else {
            mRvResourceAdapter.clearSelection()
        }
    }

    // region 显示状态控制

    // 显示资源列表
    private fun showResources() {
        // Each of the five state methods makes exactly one of the five views visible and hides the
        // rest.
        vb.rvResource.visibility = View.VISIBLE
        vb.rvRecent.visibility = View.GONE
        vb.layoutRecentNoResource.visibility = View.GONE
        vb.layoutError.visibility = View.GONE
        vb.layoutLoading.visibility = View.GONE
        // Data is read from the view model's resourceList field, not from the value an observer
        // received.
        mRvResourceAdapter.setNewData(viewModel.resourceList)
    }

    // 显示最近资源为空的状态
    private fun showRecentEmpty() {
        vb.rvResource.visibility = View.GONE
        vb.rvRecent.visibility = View.GONE
        vb.layoutRecentNoResource.visibility = View.VISIBLE
        vb.layoutError.visibility = View.GONE
        vb.layoutLoading.visibility = View.GONE
    }

    // 显示最近资源
    private fun showRecent() {
        vb.rvRecent.visibility = View.VISIBLE
        vb.rvResource.visibility = View.GONE
        vb.layoutRecentNoResource.visibility = View.GONE
        vb.layoutError.visibility = View.GONE
        vb.layoutLoading.visibility = View.GONE
        // Takes the view model's recentResourceList at call time, as showResources does.
        mRvRecentResourceAdapter.setNewData(viewModel.recentResourceList)
    }

    // 显示加载中
    private fun showLoading() {
        vb.rvResource.visibility = View.GONE
        vb.rvRecent.visibility = View.GONE
        vb.layoutRecentNoResource.visibility = View.GONE
        vb.layoutError.visibility = View.GONE
        vb.layoutLoading.visibility = View.VISIBLE
    }

    // 显示错误
    private fun showError() {
        vb.rvResource.visibility = View.GONE
        vb.rvRecent.visibility = View.GONE
        vb.layoutRecentNoResource.visibility = View.GONE
        vb.layoutError.visibility = View.VISIBLE
        vb.layoutLoading.visibility = View.GONE
    }
    // endregion 显示状态控制

    // 更新资源显示状态
    private fun updateResourceState(isRecent: Boolean) {
        // Here an empty recent list counts as empty state, while onRecentListChanged treats an
        // empty list as loading.
        if (isRecent) {
            if (viewModel.recentResourceList.isNullOrEmpty()) {
                showRecentEmpty()
            } else {
                showRecent()
            }
        } else {
            val resources = viewModel.resourceList
            if (resources.isNullOrEmpty()) {
                // A missing full list shows error once loading has finished, otherwise loading.
                if (viewModel.isLoadFinished) {
                    showError()
                } else {
                    showLoading()
                }
                return
            }
            showResources()
            // 滚动到当前分类第一个资源的位置
            val index = viewModel.selectedCategoryIndex.value ?: return
            val items = viewModel.categoryList
            if (items.isNullOrEmpty() || index < 0 || index >= items.size) {
                return
            }
            val currentItem = items[index]
            if (currentItem.list.isNullOrEmpty()) {
                return
            }
            val first = currentItem.list[0] ?: return
            // Found by equality; -1 when absent, which the range check skips. If category 2 starts
            // at position 17, item 17 is scrolled to offsetPx from the list's left edge.
            val position = resources.indexOf(first)
            if (position in 0..<resources.size) {
                scrollToIndex(position)
            }
        }
    }

    // 定位到当前编辑元素对应的滤镜
    fun locateToResource() {
        // Called from the locateResourceData observer; returns without effect when the edited
        // element is not a FilterElement.
        val editElement = fragment.currentEditElement as? FilterElement ?: return
        fragment.lifecycleScope.safeLaunch {
            val id = editElement.filterId
            // A negative filterId means no filter is applied, so the selection is cleared.
            if (id < 0) {
                clearAdapterSelection()
            } else if (isCurrentElementFromRecent()) {
                // Setting a MutableLiveData notifies observers even with an equal value, so the
                // index is written only when it differs.
                if (viewModel.selectedCategoryIndex.value == null || viewModel.selectedCategoryIndex.value != 0) {
                    viewModel.selectedCategoryIndex.value = 0
                }
                val index = mRvRecentResourceAdapter.indexOfMarkId(id)
                RecyclerViewUtil.scrollToCenter(vb.rvRecent, index)
                mRvRecentResourceAdapter.selectById(id)
            } else {
                // Looks the id up in the full list, then selects the category holding that item
                // before centring and selecting it.
                val index = mRvResourceAdapter.indexOfMarkId(id)
                val item = mRvResourceAdapter.getItem(index)
                val group = viewModel.getCategoryIndex(item)
                if (viewModel.selectedCategoryIndex.value == null || viewModel.selectedCategoryIndex.value != group) {
                    viewModel.selectedCategoryIndex.value = group
                }
                RecyclerViewUtil.scrollToCenter(vb.rvResource, index)
                mRvResourceAdapter.selectById(id)
            }
            // Reached in all three branches once the selection is synced.
            viewModel.onFilterApplied()
        }
    }

    private fun selectFilterById(simpleResourceBean: ImageFilterCategoryEvent) {
        if (viewModel.isRecentTab) {
            // A null filterId is passed as 0.
            mRvRecentResourceAdapter.selectByIds(simpleResourceBean.filterId ?: 0, simpleResourceBean.ids)
        } else {
            mRvResourceAdapter.selectByIds(simpleResourceBean.filterId ?: 0, simpleResourceBean.ids)
        }
    }

    /**
     * Returns first and last visible adapter positions of the full list as a two-element array.
     */
    private fun visiblePositions(): IntArray {
        val firstVisibleItemPosition = (vb.rvResource.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastVisibleItemPosition = (vb.rvResource.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * Linear scan over visible positions; ties keep the earlier one because min leaves minDistance
     * unchanged. Distances 120, 30, 30, 200 for positions 5 to 8 give 6. If every holder is
     * missing, the first visible position is returned.
     */
    private fun findClosestResource(visiblePositions: IntArray): ImageMarkResourceBean {
        var minDistance = Int.MAX_VALUE
        var closestPosition = visiblePositions[0]
        for (i in visiblePositions[0]..visiblePositions[1]) {
            val distance = distanceFromCenter(i)
            val newMinDistance = min(minDistance, distance)
            if (minDistance != newMinDistance) {
                closestPosition = i
            }
            minDistance = newMinDistance
        }
        return mRvResourceAdapter.data[closestPosition]
    }

    private fun distanceFromCenter(position: Int): Int {
        val rect = IntArray(2)
        // Positions with no bound view holder count as infinitely far.
        val holder = vb.rvResource.findViewHolderForAdapterPosition(position) ?: return Int.MAX_VALUE
        holder.itemView.getLocationOnScreen(rect)
        // Item centre minus screen centre on the x axis: screenWidth 1080, item at x=500 with
        // width 120 gives |500+60-540| = 20.
        return abs(rect[0] + holder.itemView.width / 2 - screenWidth / 2)
    }

    /**
     * True only when the edited element is a FilterElement whose filterInfo says it came from the
     * recent list.
     */
    private fun isCurrentElementFromRecent(): Boolean {
        val currentEditElement = fragment.currentEditElement ?: return false
        if (currentEditElement !is FilterElement) {
            return false
        }
        return currentEditElement.filterInfo?.isFromRecent == true
    }

    /**
     * Aligns the item offsetPx from the list's start edge, matching the gap the decoration leaves
     * between items.
     */
    private fun scrollToIndex(position: Int) {
        (vb.rvResource.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offsetPx)
    }
}
