/*
 * Backs a mark/template picker. It loads up to 30 categories for the current filterPosition and
 * requests resources for categories that are not cached. It publishes the categories and a
 * flattened resource list through LiveData. It registers with EventBus when created and
 * unregisters in onCleared. A FilterEvent reloads everything, and a ResourceUpdateEvent removes
 * its id from pendingCategoryIds, refreshing the resources once no requested category is still
 * pending. Template details are loaded by a suspend function that turns the listener callbacks
 * into one coroutine result.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.core.app.common.bus.event.FilterEvent
import base.core.app.common.bus.event.ResourceUpdateEvent
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.template.ImageTemplateContentModel
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader.DetailLoadListener
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.analytics.EditorAnalytics
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateViewModel : ViewModel() {

    companion object {
        private const val TAG = "TemplateViewModel"
    }

    /**
     * A value of 11 makes getTypeName return "image_mark", and any other value gives
     * "image_template". It also selects which category data is read and which FilterEvent
     * positions trigger a reload.
     */
    var filterPosition: Int = 11

    init {
        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    val categoryClickEvent = MutableLiveData<ImageMarkCategoryBean>()
    val templateClickEvent =
        MutableLiveData<Triple<Int, String, ImageMarkResourceBean>>()
    val templateItemVisibleEvent =
        MutableLiveData<Triple<Int, String, ImageMarkResourceBean>>()
    val templateItemGoneEvent =
        MutableLiveData<ImageMarkResourceBean>()
    val categoryList = MutableLiveData<List<ImageMarkCategoryBean>>(listOf())
    val resourceList = MutableLiveData<List<ImageMarkResourceBean>>(listOf())
    /**
     * Holds the ids of categories whose resources were requested but not yet reported by a
     * ResourceUpdateEvent. Because it is a set, requesting the same category twice leaves one
     * entry.
     */
    private val pendingCategoryIds = mutableSetOf<String>()
    /**
     * Passed unchanged to every requestCategoryResources call.
     */
    var categoryTime: Long = -1

    fun getTypeName(): String {
        return if (filterPosition == 11) "image_mark" else "image_template"
    }

    private fun isCategoryCached(categoryBean: ImageMarkCategoryBean): Boolean {
        return ImageMarkDataManager.getInstance().isCategoryCached(categoryBean)
    }

    private fun loadCategories() {
        ImageMarkDataManager.getInstance().initCategoryData()
        // initCategoryData runs before the read so that getCategoryData sees initialised data.
        val categories = ImageMarkDataManager.getInstance().getCategoryData(filterPosition).toMutableList()
        var categories2: List<ImageMarkCategoryBean> = categories
        if (categories2.isNotEmpty()) {
            // Keeps at most 30 categories, so 45 categories become the first 30. If none of them
            // is selected, the first one is marked selected.
            categories2 = categories2.toMutableList().subList(0, minOf(categories2.size, 30))
            val selectItem = categories2.find { it.isSelected }
            if (selectItem == null && categories2.isNotEmpty()) {
                categories2[0].isSelected = true
            }
        }
        categoryList.value = categories2
    }

    /**
     * @param afterRequestApi 是否请求接口返回后刷新
     */
    private fun updateResources(afterRequestApi: Boolean) {
        var categories = categoryList.value
        // Flattens the categories in order. Each category's list is cut to 30 items in place, so
        // the bean itself is changed and resources holds at most 30 items per category.
        val resources = categories?.flatMap { categoryModel ->
            if (!afterRequestApi) prepareCategory(categoryModel) // 没有请求接口请求数据
            // 只保存前30个数据
            categoryModel.list =
                categoryModel.list.toMutableList().subList(0, minOf(categoryModel.list.size, 30)).toList()
            categoryModel.list
        }

        if (afterRequestApi) { // 请求接口返回后刷新
            // After an API response, categories with empty lists are dropped and categoryList is
            // republished. For example, 5 categories with 2 empty ones publish 3.
            val newCategories = categories?.filter { it.list.isNotEmpty() }
            if (newCategories?.size != categories?.size) {
                categoryList.value = newCategories
                categories = newCategories
            }
        }

        // A null resourceList means there is nothing to show. The last branch publishes an empty
        // list only while some category is not yet cached, that is, while loading can still fill
        // it.
        if (categories.isNullOrEmpty()) {
            // 为空的情况，分类尚没更新
            resourceList.value = null
        } else if (resources == null) {
            resourceList.value = null
        } else if (afterRequestApi && resources.isEmpty()) { // 请求接口，返回为空
            resourceList.value = null
        } else if (resources.isNotEmpty()) { // 列表不为空正常刷新
            resourceList.value = resources
        } else { // resources.isEmpty()
            // 列表为空，分类均已缓存时置空
            resourceList.value = if (isAllCategoriesCached()) null else resources
        }
    }

    private fun prepareCategory(categoryBean: ImageMarkCategoryBean) {
        // Cached categories are skipped unless they are of the template recommendation type, which
        // is requested every time.
        if (isCategoryCached(categoryBean) && !categoryBean.isTemplateRecommendType) {
            return
        }
        pendingCategoryIds.add(categoryBean.id)
        ImageMarkDataManager.getInstance().requestCategoryResources(categoryBean, categoryTime)
    }

    /**
     * Returns false for a null or empty category list, so an empty picker is never treated as
     * fully cached.
     */
    fun isAllCategoriesCached(): Boolean {
        val categories = categoryList.value
        return if (categories.isNullOrEmpty()) {
            false
        } else {
            categories.all { isCategoryCached(it) }
        }
    }

    fun reloadCategories() {
        // The order matters because updateResources reads the categoryList that loadCategories has
        // just published.
        loadCategories()
        updateResources(false)
    }

    /**
     * Bridges the DetailLoadListener callbacks into the waiting coroutine. Each resume is guarded
     * by isActive, so a cancelled caller or a later callback does not resume twice.
     */
    class TemplateDetailListener(
        private val continuation: CancellableContinuation<Pair<ImageMarkResourceBean, ImageTemplateContentModel?>?>,
        private val activity: Activity,
        private val resourceBean: ImageMarkResourceBean
    ) :
        DetailLoadListener() {
        override fun beforeLoadDetail() {
            Logger.debug(TAG, "beforeLoadDetail")
        }

        /**
         * Records the failed load in analytics and resumes the caller with null.
         */
        override fun onLoadDetailFailed() {
            EditorAnalytics.trackDetailLoad(resourceBean.markId, false, "load detail fail")
            Logger.debug(TAG, "onLoadDetailFailed")
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }

        override fun onLoadDetailSuccess(
            resource: ImageMarkResourceBean,
            model: ImageTemplateContentModel?
        ) {
            Logger.debug(TAG, "onLoadDetailSuccess")

            if (continuation.isActive) {
                continuation.resume(Pair(resource, model))
            }
        }

        override fun onElementLoaded(resource: ImageMarkResourceBean, element: BaseElement?) {
        }

        override fun getType(): String {
            return "template"
        }
    }

    /**
     * Records the click for the current type name, then suspends until the listener resumes it.
     * The result is the resource and its model on success, or null on failure.
     */
    suspend fun loadTemplateDetail(
        activity: Activity, resourceBean: ImageMarkResourceBean
    ): Pair<ImageMarkResourceBean, ImageTemplateContentModel?>? {
        EditorAnalytics.trackResourceClick(getTypeName(), resourceBean.markId)
        return suspendCancellableCoroutine { continuation ->
            ImageMarkDataManager.getInstance().loadResourceDetail(
                activity,
                resourceBean,
                TemplateDetailListener(continuation, activity, resourceBean)
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        //解注册eventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reloads only when the event's position matches filterPosition and its type is "template".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilterEvent) {
        if (filterPosition == event.position && TextUtils.equals(event.type, "template")) {
            reloadCategories()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResourceUpdateEvent) {
        val categoryIdList = categoryList.value?.map {
            it.id
        }
        if (categoryIdList?.contains(event.id) == true) {
            pendingCategoryIds.remove(event.id)
            if (pendingCategoryIds.isEmpty()) {
                updateResources(true)
            }
        }
    }
}
