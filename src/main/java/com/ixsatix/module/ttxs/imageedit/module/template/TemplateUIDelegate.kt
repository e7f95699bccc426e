/*
 * Runs the template menu UI, keeping a category strip and a flat resource list in sync with each
 * other and with the view model. Tapping a category scrolls the resource list to that category's
 * first item. Scrolling the resource list finds the item nearest the center and highlights its
 * category. Tapping a resource records it on the fragment, centers it, reports the click, and
 * loads its content either at once or after a confirmation dialog; the result goes to the activity
 * callback, and notifyHideResourceLoading later clears that item's spinner. onInitView installs
 * the listeners, the adapters and the LiveData observers that switch among the loading, error and
 * list views.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.sdk.ext.launchSafely
import com.ixsatix.foundations.sdk.ext.toColor
import com.ixsatix.foundations.sdk.imageloader.glideModule.ImageLoader
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.home.ActivityCallback
import com.ixsatix.module.ttxs.imageedit.util.DpUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoEditTemplateMenuBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class TemplateUIDelegate(
    private val fragment: TemplateMenuFragment,
    private val viewModel: TemplateViewModel,
    private val activityCallback: ActivityCallback?
) :
    PhotoUIViewBindingDelegate<FragmentPhotoEditTemplateMenuBinding, TemplateViewModel>(
        fragment, viewModel
    ) {

    /**
     * Index of the category last highlighted by scrolling. It starts at -1, so the first scroll
     * that resolves to a real category index differs from it and applies a highlight.
     */
    private var selectedCategoryIndex = -1

    private val categoryRvAdapter: TemplateCategoryAdapter by lazy {
        // Highlights and publishes the tapped category first, then scrolls the resource list to
        // the position of that category's first resource within the flat list.
        TemplateCategoryAdapter { position ->
            binding.dataView.highlightCategory(position)

            val categoryAdapter = binding.dataView.categoryRv.adapter as TemplateCategoryAdapter
            val category = categoryAdapter.data[position]
            viewModel.categoryClickEvent.value = category
            // Stops only when the category's list exists but is empty; a null list falls through
            // with firstResource as null.
            if (category?.list != null && category.list!!.isEmpty()) {
                return@TemplateCategoryAdapter
            }
            val firstResource = category?.list?.get(0)
            val resourceAdapter = binding.dataView.templateRv.adapter as TemplateResourceAdapter
            val index = resourceAdapter.data.indexOf(firstResource)

            // Index 0 scrolls with no offset; any other index passes the negated item offset, so
            // an offset of 12 becomes -12.
            binding.dataView.scrollTemplateTo(index, if (index != 0) TemplateDataView.Dimens.itemOffset() * -1 else 0)

        }
    }

    private val templateRvAdapter: TemplateResourceAdapter by lazy {
        // willUseResource is set before loading starts, because notifyHideResourceLoading compares
        // against it to decide whether to select the item. A resource with no matching category
        // reports an empty category name.
        TemplateResourceAdapter(fragment) { position ->
            val resourceAdapter = binding.dataView.templateRv.adapter as TemplateResourceAdapter
            val willUseResourceBean = resourceAdapter.data[position]
            fragment.willUseResource = willUseResourceBean
            scrollSelectedItemToCenter(position)
            viewModel.templateClickEvent.value = Triple(
                position,
                categoryRvAdapter.findCategoryByResource(willUseResourceBean)?.catName ?: "",
                willUseResourceBean
            )
            onResourceClick(willUseResourceBean, position)
        }
    }

    /**
     * Scans the inclusive range from visiblePositions[0] to visiblePositions[1] and keeps the
     * index with the smallest distance from center. Only a strictly smaller distance moves the
     * choice, so ties keep the earlier item: distances 40, 10, 10 pick the second position. The
     * returned position is read straight from the adapter's data.
     */
    private fun findClosestResource(visiblePositions: IntArray): ImageMarkResourceBean {
        var closestItemIndex = visiblePositions[0]
        var minDistanceFromCenter = Int.MAX_VALUE
        for (i in visiblePositions[0]..visiblePositions[1]) {
            val distance = binding.dataView.getDistanceFromCenter(i)
            val newMinDistance = min(minDistanceFromCenter, distance)
            if (minDistanceFromCenter != newMinDistance) {
                closestItemIndex = i
            }
            minDistanceFromCenter = newMinDistance
        }
        return templateRvAdapter.data[closestItemIndex]
    }

    /**
     * Once the dialog has been confirmed, disableShowConfirmDialog is true and later taps load
     * directly. Cancelling loads nothing. Both buttons skip the statistics call when templateType
     * is 13, and pass whether templateType equals 11.
     */
    private fun onResourceClick(willUseResourceBean: ImageMarkResourceBean, position: Int) {
        if (fragment.disableShowConfirmDialog) {
            loadTemplateDetail(willUseResourceBean, position)
        } else {

            TemplateTipsDialog.newInstance()
                .setClickListener(object : TemplateTipsDialog.ClickListener {
                    override fun onConfirm() {
                        fragment.disableShowConfirmDialog = true
                        loadTemplateDetail(willUseResourceBean, position)
                        if (viewModel.templateType != 13) {
                            ImageMarkStatisticUtils.onTemplateTipDialogBtnClick(true, viewModel.templateType == 11)
                        }
                    }

                    override fun onCancel() {
                        if (viewModel.templateType != 13) {
                            ImageMarkStatisticUtils.onTemplateTipDialogBtnClick(false, viewModel.templateType == 11)
                        }
                    }
                })
                .show(fragment.parentFragmentManager)
        }
    }

    /**
     * Sets both the bar and the rim of the loading indicator to 3 dp wide, each with its own
     * color.
     */
    private fun initLoadingProgressBar() {
        binding.dataView.loadingPb.apply {
            setBarWidth(DpUtil.dpToPx(3))
            setRimWidth(DpUtil.dpToPx(3))
            setBarColor("#33383E".toColor())
            setRimColor("#E2E4E6".toColor())
        }
    }

    /**
     * Runs only when the view model holds a material id other than -1, centering and selecting it
     * with no category id.
     */
    private fun restoreSelection(fragment: TemplateMenuFragment) {
        val currentMaterialId = viewModel.currentMaterialId
        if (currentMaterialId != -1L) {
            scrollSelectedItemToCenter(currentMaterialId, null)
            selectedImageMarkResourceBean(currentMaterialId)
        }
    }

    /**
     * Does nothing without an activity callback. The item is marked as loading and redrawn with a
     * LoadingModel payload, so only that row updates. The content is then loaded on the IO
     * dispatcher and handed to the callback when non-null. Within this class, only
     * notifyHideResourceLoading clears showLoading.
     */
    private fun loadTemplateDetail(resourceBean: ImageMarkResourceBean, position: Int) {
        if (activityCallback != null) {
            fragment.lifecycleScope.launch {
                resourceBean.showLoading = true
                templateRvAdapter.notifyItemChanged(position, TemplateResourceAdapter.LoadingModel(true))
                val value = withContext(Dispatchers.IO) {
                    viewModel.loadTemplateContent(fragment.requireActivity(), resourceBean)
                }
                if (value != null) {
                    activityCallback.onTemplateLoaded(value.first, value.second)
                }
            }
        }
    }

    private fun initItemVisibleListener() {
        // Forwards visibility changes of resource rows to the view model, skipping positions for
        // which getItem returns null.
        binding.dataView.templateRv.setItemViewVisibleListener(object : AnalyticsRecyclerView.ItemViewVisibleListener {
            override fun onItemVisible(position: Int) {
                templateRvAdapter.getItem(position)?.let {
                    val categoryName = categoryRvAdapter.findCategoryByResource(it)?.catName
                    viewModel.templateItemVisibleEvent.value = Triple(position, categoryName.orEmpty(), it)
                }
            }

            override fun onItemGone(position: Int) {
                templateRvAdapter.getItem(position)?.let {
                    viewModel.templateItemGoneEvent.value = it
                }
            }
        })
    }

    /**
     * Centers a resource row by adapter position, launched in the fragment's lifecycle scope.
     */
    private fun scrollSelectedItemToCenter(position: Int) {
        fragment.lifecycleScope.launchSafely {
            binding.dataView.scrollToCenter(position)
        }
    }

    /**
     * Centers a resource row found by mark id and category id rather than by position.
     */
    private fun scrollSelectedItemToCenter(markId: Long, categoryId: String?) {
        fragment.lifecycleScope.launchSafely {
            val index = templateRvAdapter.indexOfResource(markId, categoryId)
            scrollToPosition(index)
        }
    }

    private fun scrollToPosition(position: Int) {
        // NO_POSITION means the resource was not found, so the list is left where it is.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        binding.dataView.scrollToCenter(position)
    }

    private fun selectedImageMarkResourceBean(markId: Long) {
        fragment.lifecycleScope.launchSafely {
            templateRvAdapter.selectByMarkId(markId)
        }
    }

    private fun selectedImageMarkResourceBean(willUseResourceBean: ImageMarkResourceBean?) {
        fragment.lifecycleScope.launchSafely {
            templateRvAdapter.selectResource(willUseResourceBean)
        }
    }

    private fun initClickListeners() {
        binding.dataView.flStore.setOnClickListener {
            activityCallback?.onStoreClick()
        }
        binding.dataView.errorLayout.setOnClickListener {
            // Taps are ignored while a load is in progress.
            if (viewModel.isLoading()) {
                return@setOnClickListener
            }
            // 重试时
            binding.dataView.loadingLayout.visibility = View.VISIBLE
            binding.dataView.errorLayout.visibility = View.GONE
            // The loading view is shown first, and reload runs 300 ms later.
            binding.dataView.errorLayout.postDelayed({
                viewModel.reload()
            }, 300L)
        }
    }

    private fun initScrollListener() {
        binding.dataView.templateRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Recomputes the category of the centered resource on every scroll. The category
            // adapter and highlight change only when that category's index differs from the last
            // one.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val bestResource = findClosestResource(binding.dataView.templateRvVisiblePositions)
                val bestCategory = categoryRvAdapter.findCategoryByResource(bestResource)
                val index = categoryRvAdapter.data.indexOf(bestCategory)
                if (selectedCategoryIndex != index) {
                    selectedCategoryIndex = index
                    categoryRvAdapter.setSelectedPosition(index)
                    binding.dataView.highlightCategory(index)
                }
            }
        })
    }

    /**
     * When isLoaded is true, shows the empty-category icon and text; otherwise shows the retry
     * icon and text.
     */
    private fun updateErrorView(isLoaded: Boolean) {
        ImageLoader.load(binding.dataView.errorIv)
            .load(if (isLoaded) R.drawable.photo_edit_image_mark_category_no_resource_record_ic else R.drawable.photo_edit_image_mark_category_retry_ic)
            .into(binding.dataView.errorIv)
        binding.dataView.errorTv.setText(if (isLoaded) R.string.mark_category_no_resource_tips else R.string.mark_category_retry_tips)
    }

    override fun onInitView() {
        super.onInitView()

        initLoadingProgressBar()
        initClickListeners()
        initScrollListener()
        initItemVisibleListener()

        // Assigning the adapters here creates the lazy adapters, whose click handlers later cast
        // these same RecyclerView adapters back to their types.
        binding.dataView.categoryRv.adapter = categoryRvAdapter
        binding.dataView.templateRv.adapter = templateRvAdapter

        viewModel.categoryList.observe(fragment) {
            categoryRvAdapter.updateData(it)
        }

        // A null list shows the error view, an empty list shows the loading view, and a non-empty
        // list is shown and then restores the view model's current selection.
        viewModel.resourceList.observe(fragment) { list ->
            if (list == null) {
                binding.dataView.loadingLayout.visibility = View.GONE
                binding.dataView.errorLayout.visibility = View.VISIBLE
                binding.dataView.templateRv.visibility = View.GONE
                updateErrorView(viewModel.isLoading())
            } else if (list.isEmpty()) {
                binding.dataView.loadingLayout.visibility = View.VISIBLE
                binding.dataView.errorLayout.visibility = View.GONE
                binding.dataView.templateRv.visibility = View.GONE
            } else if (list.isNotEmpty()) {
                binding.dataView.loadingLayout.visibility = View.GONE
                binding.dataView.errorLayout.visibility = View.GONE
                binding.dataView.templateRv.visibility = View.VISIBLE
                templateRvAdapter.updateData(list)

                restoreSelection(fragment)
            }
        }
    }

    /**
     * 定位某个模版
     */
    fun locateToResource(materialId: Long, categoryId: String?) {
        // Scrolls to the matching resource, if found, and then selects it by material id and
        // category id.
        fragment.lifecycleScope.launchSafely {
            val index = templateRvAdapter.indexOfResource(materialId, categoryId)
            scrollToPosition(index)
            templateRvAdapter.selectByMarkId(materialId, categoryId)
        }
    }

    /**
     * 当resource内容加载完成
     */
    fun notifyHideResourceLoading(resource: ImageMarkResourceBean) {
        // Clears the spinner on the finished resource's row with a payload-only redraw. If that
        // resource is the fragment's pending choice, it is selected. If nothing is pending, it is
        // centered and selected. If another resource is pending, only the spinner is cleared.
        fragment.lifecycleScope.launchSafely {
            val index = templateRvAdapter.indexOfResource(resource)
            resource.showLoading = false
            templateRvAdapter.notifyItemChanged(index, TemplateResourceAdapter.LoadingModel(false))
            if (fragment.willUseResource == resource) {
                selectedImageMarkResourceBean(resource)
            } else if (fragment.willUseResource == null) {
                scrollSelectedItemToCenter(index)
                selectedImageMarkResourceBean(resource)
            }
        }
    }

}
