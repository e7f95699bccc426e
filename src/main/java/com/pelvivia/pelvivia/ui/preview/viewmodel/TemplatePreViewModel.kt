/*
 * Tracks whether preview templates are favorited by the logged-in user and publishes each change
 * through collectionLiveData. Favorite ids are cached per resource in collectionMap, and add and
 * delete write that cache before the repository call so the UI updates at once. When a remote call
 * finishes, its callback reads the map to see whether a later action has changed the entry.
 * Template lists come from GroupDataHolder when it is set, otherwise from the repository by
 * keyword.
 */
package com.pelvivia.pelvivia.ui.preview.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvivia.pelvivia.ui.preview.repository.CollectionRepository
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.manager.ShadowManager

class TemplatePreViewModel(application: Application) :
    AppViewModel<List<IShowPreView>>(application) {

    var keyword: String? = null
    /**
     * Maps resourceId to the favorite id: a server id, -2 while an add is pending, or null for
     * none; a key with a null value still counts as cached.
     */
    private val collectionMap = HashMap<Int, Long?>()

    private val repository by lazy {
        CollectionRepository()
    }

    private fun putCollectionId(resourceId: Int, favoriteId: Long?) {
        collectionMap[resourceId] = favoriteId
    }

    //通过Livedata 更新收藏情况
    val collectionLiveData by lazy {
        MutableLiveData<CollectionBean>()
    }

    fun loadCollection(resourceId: Int) {
        val userBridge = ShadowManager.getUserBridge()
        if (!userBridge.isLogin) {
            //未登录无收藏图标
            putCollectionId(resourceId, null)
            collectionLiveData.value = CollectionBean(resourceId, null, false, true)
            return
        }
        val userId = ShadowManager.getUserBridge().userId
        //缓存有数据本地返回
        if (collectionMap.containsKey(resourceId)) {
            collectionLiveData.value = CollectionBean(resourceId, collectionMap[resourceId], false, true)
            return
        }
        // On failure the cache stores null, but observers receive -1, which also means not
        // favorited.
        launchSafely({
            val collectionList = repository.queryCollection("$userId", resourceId.toString())
            //有收藏
            if (collectionList.isNotEmpty()) {
                putCollectionId(resourceId, collectionList[0].id)
                collectionLiveData.value = CollectionBean(resourceId, collectionList[0].id, isAnim = false, success = true)
            } else {
                //收藏为空
                putCollectionId(resourceId, null)
                collectionLiveData.value = CollectionBean(resourceId, null, isAnim = false, success = true)
            }
        }, {
            putCollectionId(resourceId, null)
            collectionLiveData.value = CollectionBean(resourceId, -1, isAnim = false, success = true)
        })
    }

    fun addCollection(bean: IShowPreView) {
        val userBridge = ShadowManager.getUserBridge()
        val userId = userBridge.userId

        // Optimistic placeholder: the UI shows the favorite before the server replies.
        collectionLiveData.value = CollectionBean(bean.templateId, -2, isAnim = true, success = true)
        putCollectionId(bean.templateId, -2)

        launchSafely({
            val addRecord = repository.addCollection("$userId", bean)
            // Replaces the -2 placeholder with the server id; if the favorite was removed meanwhile, it is deleted remotely.
            if (collectionMap[bean.templateId] == -2L) {
                putCollectionId(bean.templateId, addRecord.id)
            } else {
                // Reached when deleteCollection cleared the -2 entry while this add was in flight.
                repository.deleteCollection("$userId", addRecord.id.toString())
            }
        }, {
            // Rolls back only if the entry is still the placeholder, so a later delete is not
            // overwritten.
            if (collectionMap[bean.templateId] == -2L) {
                putCollectionId(bean.templateId, null)
                collectionLiveData.value = CollectionBean(bean.templateId, null, isAnim = false, success = true)
            }
        })
    }

    /**
     * Reports true for any non-null id other than -1, including the -2 placeholder; for example,
     * -2 gives true, -1 gives false, and an uncached resource gives false.
     */
    fun isCollected(resourceId: Int): Boolean {
        //collectionMap[resourceId] == null 未埋值
        if (null != collectionMap[resourceId]) {
            val collectionId = collectionMap[resourceId]
            //collectionMap[resourceId] == -1 or null表示未收藏
            if (collectionId == null || collectionId != -1L) {
                return true
            }
        }
        return false
    }

    /**
     * A non-empty shared group list takes precedence; otherwise keyword must be set and the
     * repository must return a list, or a NullPointerException is thrown.
     */
    override suspend fun loadRemoteData(): List<IShowPreView> {
        var groups = GroupDataHolder.groups
        if (!groups.isNullOrEmpty()) {
            return groups
        }
        return repository.loadIds(keyword ?: throw NullPointerException("ids is null"))
                ?: throw NullPointerException("ids is null")
    }

    fun deleteCollection(resourceId: Int) {
        val userBridge = ShadowManager.getUserBridge()
        val userId = userBridge.userId

        // Clears the UI and cache before any remote call.
        collectionLiveData.value = CollectionBean(resourceId, null, isAnim = true, success = true)
        val favoriteId = collectionMap[resourceId]
        putCollectionId(resourceId, null)
        // No server id exists yet; with -2, the pending add sees the entry changed and deletes its
        // record itself.
        if (favoriteId == null || favoriteId == -2L) {
            return
        }
        launchSafely({
            repository.deleteCollection("$userId", favoriteId.toString())
        }, {
            // Restores the old id only if no newer add has written to the entry since.
            if (collectionMap[resourceId] == null) {
                putCollectionId(resourceId, favoriteId)
                collectionLiveData.value = CollectionBean(resourceId, favoriteId, isAnim = false, success = true)
            }
        })

    }

    val groupDataLiveData by lazy {
        MutableLiveData<List<IShowPreView>>()
    }

    fun loadGroupData(groupId:String){
        launchSafely({
            val result = repository.getGroupData(groupId)
            // An empty result leaves groupDataLiveData with its previous value.
            if(result.isNotEmpty()){
                groupDataLiveData.value = result
            }
        })
    }
}
