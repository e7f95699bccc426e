/*
 * Holds the filter panel's state: its categories, their resources split into recent and common
 * lists, and one-shot LiveData signals that the UI observes. reloadFilters reads categories from
 * ImageMarkDataManager, picks a default selection, then flattens every category's resources; on
 * this first pass each category the manager does not yet hold is added to it, and its id is
 * recorded as pending. Each ResourceUpdateEvent clears one pending id, and once none remain the
 * resources are rebuilt in after-request mode, which drops empty non-recent categories.
 * dispatchResources either overwrites existing list items in place when the new flat list matches
 * item by item, or publishes fresh recent and common lists. The suspend loaders wrap
 * callback-based loaders and resume with a LoadResult whose element is null whenever loading
 * fails. EventBus registration happens in init and is undone in onCleared.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.base.module.common.photo.event.FilterActionEvent
import app.base.module.common.photo.event.ResourceUpdateEvent
import com.ixsatix.foundations.framework.activity.ActivityTracker as ActivityTracker2
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoUnPeekLiveData
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.template.ImageTemplateContentModel
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader
import com.ixsatix.module.ttxs.imageedit.picture.filter.model.ImageFilterCategoryEvent
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.util.FilterUtils
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImageFilterViewModel : ViewModel() {
    /**
     * Replaced by loadCategories, and by refreshResources(true) when that pass drops empty
     * categories.
     */
    val categoryList = PhotoUnPeekLiveData< List<ImageMarkCategoryBean>>()
    /**
     * Holds only items with isRecent set, while commonResources holds the rest; recent followed by
     * common mirrors the flattened category order that dispatchResources depends on for in-place
     * replacement.
     */
    val recentResources = PhotoUnPeekLiveData< List<ImageMarkResourceBean>>()
    val commonResources = PhotoUnPeekLiveData< List<ImageMarkResourceBean>>()

    val loadedFlag = PhotoUnPeekLiveData< Boolean>()
    val countData = PhotoUnPeekLiveData< Int>()
    val positionData = PhotoUnPeekLiveData< Int>()
    /** 内存数据流程： 1.本地缓存——> 2.逐个分类接口返回存储到本地缓存(数量相同的置换缓存数据) ——> 3.本地资源刷新赋值；循环反复 **/

    val recentList: List<ImageMarkResourceBean>?
        get() = recentResources.value

    var currentResource: ImageMarkResourceBean? = null

    /**
     * * 待存储缓存的分类
     * */
    private val pendingCategoryIds = mutableSetOf<String>()
    val notifyFlag = PhotoUnPeekLiveData< Boolean>()
    val refreshFlag = PhotoUnPeekLiveData< Boolean>()
    val commonList: List<ImageMarkResourceBean>?
        get() = commonResources.value

    val loadResult = PhotoUnPeekLiveData<LoadResult>()
    /**
     * Compared with FilterActionEvent.type; only events with this type and the name "filter"
     * trigger reloadFilters.
     */
    private val filterEventType = 11
    val categoryIndex = PhotoUnPeekLiveData<Int>()
    val simpleResource = PhotoUnPeekLiveData<ImageFilterCategoryEvent>()
    val recentFlag = PhotoUnPeekLiveData<Boolean>()
    val indexMap = mutableMapOf<String, Int>()

    val resourceEvent = PhotoUnPeekLiveData<ImageMarkResourceBean>()
    val refreshEvent = PhotoUnPeekLiveData<Unit>()
    val completeEvent = PhotoUnPeekLiveData<Unit>()

    /**
     * isFirstLoad treats null as true, so a first load is reported until setFirstLoad(false) is
     * called.
     */
    private val firstLoadFlag = PhotoUnPeekLiveData<Boolean>()

    val clickEvent = PhotoUnPeekLiveData<ImageMarkResourceBean>()
    val selectEvent = PhotoUnPeekLiveData<ImageMarkResourceBean>()
    val deleteEvent = PhotoUnPeekLiveData<ImageMarkResourceBean>()

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    val categories: List<ImageMarkCategoryBean>?
        get() = categoryList.value


    /**
     * Builds recent followed by common, e.g. recent [a] and common [b, c] give [a, b, c]; a null
     * recent list returns common as is (possibly null), and a null common list returns recent
     * alone.
     */
    private fun mergeResourceLists(): List<ImageMarkResourceBean>? {
        val recentResourceList = recentList
        val commonResourceList = commonList
        if (recentResourceList == null) {
            return commonResources.value
        }
        return commonResourceList?.let { common ->
            mutableListOf<ImageMarkResourceBean>().apply {
                addAll(recentResourceList)
                addAll(common)
            }
        } ?: recentResourceList
    }

    private fun isSameResources(
        resourceList1: List<ImageMarkResourceBean>?,
        resourceList2: List<ImageMarkResourceBean>?
    ): Boolean {
        // Null lists have a null size, so null versus empty is unequal (null vs 0), while two
        // nulls pass this check.
        if (resourceList1?.size != resourceList2?.size) return false
        val count = resourceList1?.size ?: 0
        // Two empty or two null lists count as the same.
        if (count == 0) return true

        // Items are compared pairwise in order with isTheSame; one mismatch makes the whole result
        // false.
        return if (resourceList1 != null && resourceList2 != null) (0 until count).all { index -> resourceList1[index].isTheSame(resourceList2[index]) }
        else false
    }

    private fun isStoredCategory(categoryBean: ImageMarkCategoryBean) =
        ImageMarkDataManager.getInstance().hasCategory(categoryBean)


    /**
     * Works on a copy of the manager's list; when no category is selected and there are at least
     * two, the one at index 1 is marked selected, while a single category is left unselected.
     */
    private fun loadCategories() {
        var list = ImageMarkDataManager.getInstance().filterCategoryData().toMutableList()
        if (list.isNotEmpty()) {
            list = list.toMutableList()
            val selectedCategoryFirst = list.firstOrNull { it.isSelected }
            if (selectedCategoryFirst == null && list.size > 1) list[1].isSelected = true
        }
        categoryList.value = list
    }

    /**
     * afterRequestApi false is the local pass that also registers categories with the manager;
     * true is the pass run after every pending category has reported an update.
     */
    private fun refreshResources(afterRequestApi: Boolean) { // 构造新的list进去
        val homeCategories = categories
        val totalResourceList = if (homeCategories != null) {
            homeCategories.flatMap {
                if (!afterRequestApi) storeCategory(it)
                // Each category gets a fresh list instance that holds the same items.
                it.list = it.list.toList()
                it.list
            }
        } else null

        // Only after a request are empty non-recent categories removed, and categoryList is
        // republished only if something was actually removed.
        val standardList = if (afterRequestApi) {
            homeCategories?.filter { it.list.isNotEmpty() || it.isRecent }
                ?.apply { if (size != homeCategories?.size) categoryList.value = this }
        } else homeCategories

        totalResourceList?.forEach { it.isShowLoading = false }
        when {
            // Branch order matters: an empty local pass falls through to the stored/offline check,
            // and if it gets past that, dispatchResources receives an empty list, which leaves two
            // null lists as they are (they compare as the same) or publishes empty lists without
            // completeEvent.
            standardList.isNullOrEmpty() -> {
                recentResources.value = null
                commonResources.value = null
            }
            totalResourceList == null -> {
                recentResources.value = null
                commonResources.value = null
            }
            afterRequestApi && totalResourceList.isEmpty() -> {
                recentResources.value = null
                commonResources.value = null
            }
            totalResourceList.isNotEmpty() -> dispatchResources(totalResourceList)
            isAllCategoryStored() || !NetworkUtils.isConnected() -> {
                recentResources.value = null
                commonResources.value = null
            }
            else -> dispatchResources(totalResourceList)
        }
    }

    /**
     * A category with a null id is neither stored nor tracked as pending, so it can never delay
     * the refresh.
     */
    private fun storeCategory(categoryBean: ImageMarkCategoryBean) {
        val categoryId = categoryBean.id
        if (!isStoredCategory(categoryBean)) categoryId?.let {
            pendingCategoryIds.add(it)
            ImageMarkDataManager.getInstance().addCategory(categoryBean)
        }
    }

    private fun dispatchResources(
        totalResourceList: List<ImageMarkResourceBean>
    ) {
        val compareList = mergeResourceLists()
        // When sizes and items match, new objects are written into the existing list instances and
        // the LiveData is not republished, so observers get no notification.
        if (isSameResources(compareList, totalResourceList)) {
            // 资源相同的情况，原位替换原有资源
            val recentTemps = recentList as MutableList<ImageMarkResourceBean>?
            recentTemps?.onEachIndexed { index, _ -> recentTemps[index] =totalResourceList[index] }
            val commonTemps = commonList as MutableList<ImageMarkResourceBean>?
            val recentLocation = recentTemps?.size ?: 0
            commonTemps?.onEachIndexed { index, _ ->
                commonTemps[index] =
                    totalResourceList[index + recentLocation]
            }
        } else {
            // completeEvent fires only when the new flat list has at least one resource.
            recentResources.value = totalResourceList.filter { it.isRecent }
            commonResources.value = totalResourceList.filterNot { it.isRecent }
            if (totalResourceList.isNotEmpty()) completeEvent.value = Unit
        }
    }


    fun isAllCategoryStored(): Boolean {
        // A null or empty category list never counts as fully stored.
        if (categories == null || categories?.isEmpty() == true) return false
        return categories!!.all { isStoredCategory(it) }
    }

    fun findSelectedCategory() = categories?.find { it.isSelected }

    fun isLoaded(): Boolean {
        return loadedFlag.value == true
    }

    fun isFirstLoad(): Boolean {
        return firstLoadFlag.value == null || firstLoadFlag.value == true
    }

    fun hasRecentSelected(): Boolean {
        return categoryList.value?.find { it.isRecent }?.isSelected ?: false
    }

    /**
     * Categories must be published first because refreshResources reads them through categories.
     */
    fun reloadFilters() {
        loadCategories()
        refreshResources(false)
    }

    /**
     * A null element means the load failed or there was nothing to attach.
     */
    data class LoadResult(val resourceBean: ImageMarkResourceBean, val element: StickElementModel?)

    /**
     * 通过数据管理器加载滤镜资源，以协程方式返回加载结果
     */
    suspend fun loadFilterResult(resourceBean: ImageMarkResourceBean): LoadResult? {
        /**
         * The current activity from ActivityTracker2 is passed to the loader and may be null.
         */
        return suspendCancellableCoroutine { continuation ->
            val activity: Activity? = ActivityTracker2.instance.currentActivity()
            ImageMarkDataManager.getInstance().loadFilter(activity, resourceBean,
                object : DetailLoader.DetailLoadListener() {
                    override fun getTitle(): String {
                        return "滤镜"
                    }

                    override fun onStart() {}
                    override fun onSuccess(resource: ImageMarkResourceBean, element: BaseElement?) {
                        // The element is returned only while the continuation is still active and
                        // the element is a StickElementModel; any other success resumes with the
                        // original bean and no element.
                        if (continuation.isActive && element is StickElementModel) continuation.resumeSafely(LoadResult(resource, element))
                        else continuation.resumeSafely(LoadResult(resourceBean, null))
                    }

                    override fun onFail() {
                        continuation.resumeSafely(LoadResult(resourceBean, null))
                    }

                    override fun onTemplateLoaded(resource: ImageMarkResourceBean, templateContentModel: ImageTemplateContentModel?) {}
                }
            )
        }
    }

    /**
     * 滤镜文件已在本地时直接带上元素返回，否则先加载元素再判断
     */
    suspend fun loadElementResult(resourceBean: ImageMarkResourceBean?, elementModel: StickElementModel?): LoadResult? {
        // Outcomes: a null bean gives a null result, a model without filterInfo gives the bean
        // with no element, and an existing local filter file returns the model immediately.
        return suspendCancellableCoroutine { continuation ->
            if (resourceBean == null) continuation.resumeSafely(null)
            else {
                val newFilterInfo = elementModel?.filterInfo // 判断是否有滤镜数据
                if (newFilterInfo == null) continuation.resumeSafely(LoadResult(resourceBean, null))
                else {
                    val filterFilePath = FilterUtils.instance.getLocalFilePath(newFilterInfo.url) // 获取滤镜本地文件
                    if (filterFilePath == null || !File(filterFilePath).exists()) {
                        // The file is missing, so the element is loaded first; onResult always
                        // resumes without an element.
                        ElementUrlLoader.modelLoaderHelper.loadElement(elementModel, object : ElementUrlLoader.LoadCallback<StickElementModel> {
                            override fun onResult(success: Boolean) {
                                continuation.resumeSafely(LoadResult(resourceBean, null))
                            }

                            override fun onElementLoaded(element: StickElementModel) {
                                // The local path is looked up again because loading the element is
                                // expected to have fetched the filter file.
                                val localFilterUrl = FilterUtils.instance.getLocalFilePath(newFilterInfo.url)
                                if (localFilterUrl.isNullOrEmpty() || !File(localFilterUrl).exists()) continuation.resumeSafely(LoadResult(resourceBean, null))
                                else continuation.resumeSafely(LoadResult(resourceBean, elementModel))
                            }
                        })
                    } else continuation.resumeSafely(LoadResult(resourceBean, elementModel))
                }
            }
        }
    }

    fun requestRefresh() {
        refreshFlag.value = true
    }

    fun selectCategory(categoryId: String?) {
        // A null id leaves categoryIndex untouched, while an unknown id publishes -1.
        categoryId?.let { categoryIndex.value = findCategoryIndex(categoryId) }
    }

    fun setFirstLoad(isFirst: Boolean) {
        firstLoadFlag.value = isFirst
    }

    fun setRecent(isRecent: Boolean) {
        recentFlag.value = isRecent
    }

    fun notifyChanged() {
        notifyFlag.value = true
    }

    fun setSimpleResource(simpleResourceBean: ImageFilterCategoryEvent) {
        simpleResource.value = simpleResourceBean
    }

    /**
     * Looks for the exact resource with contains first, then falls back to any category holding an
     * item that isTheSame.
     */
    fun findCategoryOf(resource: ImageMarkResourceBean?): ImageMarkCategoryBean? {
        if (resource == null) return null
        val targetCategory = categories?.find { it.list.contains(resource) }
        targetCategory?.let { return it }
        return categories?.find { it.list.any { each -> each.isTheSame(resource) } }
    }

    fun findCategoryPosition(resource: ImageMarkResourceBean?): Int {
        if (resource == null) return -1
        val targetIndex = categories?.indexOfFirst { it.list.contains(resource) } ?: -1
        // When the direct lookup gives -1, the inner return exits the function with the
        // isTheSame-based index, which is -1 if categories is null or nothing matches.
        return targetIndex.also { result ->
            if (result == -1) {
                val anyIndex = categories?.indexOfFirst { it.list.any { each -> each.isTheSame(resource) } }
                return anyIndex ?: -1
            }
        }
    }

    fun findCategoryIndex(categoryId: String?): Int {
        if (categoryId == null) return -1
        return categories?.indexOfFirst { categoryId == it.id } ?: -1
    }

    fun findResourceIndex(resource: ImageMarkResourceBean?): Int {
        if (resource == null) return -1
        // Only the list that matches the resource's isRecent flag is searched, so a resource whose
        // flag disagrees with its list is not found.
        val targets = if (resource.isRecent) recentList else commonList
        return targets?.indexOfFirst { resource.isTheSame(it) } ?: -1
    }

    /**
     * Only recent resources are scanned, so checked common items are never returned; the result is
     * empty, never null.
     */
    fun checkedResources(): List<ImageMarkResourceBean> {
        return mutableListOf<ImageMarkResourceBean>().apply {
            recentResources.value?.forEach {
                if (it.isDeleteChecked) add(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilterActionEvent) {
        if (filterEventType == event.type && TextUtils.equals(event.name, "filter")) reloadFilters()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResourceUpdateEvent) {
        // Updates for categories not in the current list are ignored.
        categories?.map { it.id }?.let {
            if (it.contains(event.categoryId)) {
                // With pending {a, b}, an event for a leaves {b} and no refresh, and an event for
                // b empties the set and refreshes once; any further event for a known category
                // also refreshes, because the set is already empty.
                pendingCategoryIds.remove(event.categoryId)
                if (pendingCategoryIds.isEmpty()) {
                    refreshResources(true)
                }
            }
        }
    }
}
