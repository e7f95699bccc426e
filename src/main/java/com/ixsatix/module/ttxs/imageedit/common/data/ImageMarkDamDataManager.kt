/*
 * Connects mark elements with the DAM personal repository and keeps ImageMarkDataManager's local
 * storage cache in step with it. Saving clones and prepares an element, uploads it through
 * ImageMarkSaveUtil, and adds it to the repo with addMaterialToPersonalRepo. The returned JSON
 * becomes an ImageMarkResourceBean that is cached locally. Deletion removes items from the local
 * cache first, then from the server, then posts a StorageUpdateEvent. Network work runs in
 * GlobalScope coroutines, and results go back through callbacks. Later refreshes are posted as
 * DelayedUpdateTask runnables, which call updateStorage for one function type after a one-second
 * delay.
 */
package com.ixsatix.module.ttxs.imageedit.common.data

import com.ixsatix.dam.api.DAMApiSource
import com.ixsatix.dam.bean.Preview
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.dam.bean.req.AddToPersonalRepoReq
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.thread.ThreadUtils as ThreadHelper
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.MarkAddDamResponseBean
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkSaveUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import mark.event.StorageUpdateEvent
import org.greenrobot.eventbus.EventBus

/**
 * 处理马克的DAM数据相关的类
 */
object ImageMarkDamDataManager {

    /**
     * 解析 ResourcesBean，转换为 ImageMarkResourceBean
     */
    @JvmStatic
    fun parseMarkResource(
        baseElement: BaseElement,
        resourcesBeanStr: String
    ): ImageMarkResourceBean? {
        // When the parsed response is null, the method returns null and builds no resource bean.
        val addRespBeanById =
            JsonUtils.getInstance().fromJson(resourcesBeanStr, MarkAddDamResponseBean::class.java)
                ?: return null
        val resourceBean = ImageMarkResourceBean()
        resourceBean.markDam()
        // Maps DAM type names to the editor's function types. For example, a response of type
        // "text" gives functionType "word", and any unlisted type string is kept unchanged.
        val functionType = when (addRespBeanById.type.toString()) {
            "background" -> "board"
            "text" -> "word"
            "image" -> "sticker"
            else -> addRespBeanById.type.toString()
        }
        resourceBean.functionType = functionType
        resourceBean.damId = addRespBeanById.id
        // recordId is taken from the element, not from the response, so the resource stays linked
        // to the element that produced it.
        resourceBean.recordId = baseElement.recordId
        // The preview URL is set only when the response has a preview. Otherwise the bean keeps
        // its default preview.
        if (addRespBeanById.preview != null) {
            resourceBean.preview = addRespBeanById.preview?.url
        }
        return resourceBean
    }

    /**
     * 请求网络存储数据列表
     */
    @JvmStatic
    fun getStorageData(
        params: HashMap<String, String>,
        onSuccess: (MutableList<ResourcesBean>) -> Unit,
        onFailure: ((String) -> Unit)?
    ) {
        // Both callbacks run on the IO dispatcher thread, not on the main thread. On failure, a
        // null exception message reaches onFailure as the string "null", because of toString on a
        // null value.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val storageList = DAMApiSource.getRepoEditorContents(params, 1).await().data
                onSuccess.invoke(storageList)
            } catch (exception: Exception) {
                onFailure?.invoke(exception.message.toString())
            }
        }
    }

    /**
     * 将存储资源添加到本地数据
     * @param storageResource 添加的资源
     * @param updateStorage 是否延迟刷新该类型的存储数据，默认刷新
     */
    @JvmStatic
    suspend fun addStorageToLocal(
        storageResource: ImageMarkResourceBean?,
        updateStorage: Boolean = true
    ) {
        // A null resource does nothing. addElementToLibrary passes updateStorage = false, so
        // saving an element schedules no delayed refresh.
        withContext(Dispatchers.IO) {
            storageResource?.let {
                ImageMarkDataManager.instance.addStorage(it)
                if (updateStorage) {
                    scheduleRemoteUpdate(it.functionType)
                }
            }
        }
    }

    /**
     * 删除dam资源
     */
    @JvmStatic
    fun deleteStorageResources(functionType: String, deleteList: List<ImageMarkResourceBean>) {
        // The local cache is changed before the server call. If the server delete fails, the catch
        // block only shows a toast, and the local removal stays as it is.
        GlobalScope.launch(Dispatchers.IO) {
            ImageMarkDataManager.instance.deleteStorage(functionType, deleteList)
            // Builds a comma-separated id list. For damIds 11, 12 and 13 this gives "11,12,13",
            // and an empty deleteList gives "".
            val damIdList = StringBuilder()
            deleteList.forEachIndexed { index, imageMarkResourceBean ->
                if (index != 0) {
                    damIdList.append(",")
                }
                damIdList.append(imageMarkResourceBean.damId)
            }
            try {
                val repoIdNotCache = DAMApiSource.getRepoId(1).await()
                DAMApiSource.deleteMaterials(repoIdNotCache, damIdList.toString()).await()
                // Runs only after the server delete succeeds. The event carries whatever
                // getStorage returns after removeStorage, and a refresh one second later then
                // reloads that type.
                ImageMarkDataManager.instance.removeStorage(functionType)
                EventBus.getDefault().post(
                    StorageUpdateEvent(
                        functionType,
                        ImageMarkDataManager.instance.getStorage(functionType)
                    )
                )
                scheduleRemoteUpdate(functionType)
            } catch (exception: Exception) {
                // Shows the exception's own message when it has one. Otherwise it shows the
                // localized deletion failure text.
                ToastHelper.show(
                    exception.message ?: IxsatixApplication.getContext()
                        .getString(R.string.mark_delete_resource_failed)
                )
            }
        }
    }

    /**
     * 自动保存元素到存储
     */
    @JvmStatic
    fun autoAddElementToLibrary(
        baseElement: BaseElement?,
        painterInfoWidth: Float,
        painterInfoHeight: Float,
        callback: ((ImageMarkResourceBean?, isSuccess: Boolean, tips: String) -> Unit)?
    ) {
        // Works on a visible copy of the element, so pre-handling and the cleared hidden flag do
        // not touch the caller's element. The copy is then saved with saveToRecent set to true.
        GlobalScope.launch(Dispatchers.Main) {
            val copyElement = cloneVisibleElement(baseElement)
            RenderCapability.prepareElement(copyElement)
            ImageMarkDamUtils.autoAddLibraryPreHandle(
                copyElement,
                painterInfoWidth,
                painterInfoHeight
            )
            addElementToLibrary(copyElement, painterInfoWidth, painterInfoHeight, true, callback)
        }
    }

    /**
     * 保存元素至存储
     *
     * @param element
     * @param saveToRecent 是否需要保存到我的创作列表
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    @JvmStatic
    fun addElementToLibrary(
        element: BaseElement?,
        painterInfoWidth: Float,
        painterInfoHeight: Float,
        saveToRecent: Boolean, // 是否保存到我的创作
        callback: ((ImageMarkResourceBean?, isSuccess: Boolean, tips: String) -> Unit)?
    ) {
        // The lock on this object is held only while prepareSave runs. The coroutine launched from
        // onSaved does its network work after the lock is released.
        synchronized(ImageMarkDamDataManager) {
            ImageMarkSaveUtil.prepareSave(element, object : ImageMarkSaveUtil.SaveCallback {
                // The msg argument is ignored, and the caller always receives the generic "saved
                // failed, try again" text.
                override fun onFailure(msg: String) {
                    callback?.invoke(
                        null,
                        false,
                        IxsatixApplication.getContext()
                            .getString(R.string.mark_saved_failed_try_again)
                    )
                }

                override fun onSaved(elementModel: BaseElement, previewUrl: String?) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Starts with the success tip for this element. The catch block replaces
                        // it with the failure text.
                        var resultNotice = ImageMarkDamUtils.getSavedToStorageTip(elementModel)
                        var isSuccess = true
                        var storageResource: ImageMarkResourceBean? = null
                        try {
                            // Every save asks for the repo id again rather than reusing an earlier
                            // one.
                            val repoIdNotCache = DAMApiSource.getRepoId(1).await()
                            val addToPersonalRepoReq = AddToPersonalRepoReq()
                            addToPersonalRepoReq.repoId = repoIdNotCache.toString()
                            // When the preview image size cannot be read, the element's size is
                            // used, truncated to Int. For example, 120.7 × 80.2 becomes 120 × 80.
                            val imageSize = ImageMarkSaveUtil.getImageSize(previewUrl)
                                ?: intArrayOf(
                                    elementModel.width.toInt(),
                                    elementModel.height.toInt()
                                )
                            val preview = Preview(
                                previewUrl,
                                null,
                                imageSize[0],
                                imageSize[1],
                                null,
                                null,
                                null
                            )
                            // mDefaultTitle is computed on each read, so every save gets a title
                            // with its own timestamp.
                            addToPersonalRepoReq.title = mDefaultTitle
                            addToPersonalRepoReq.content = ImageMarkDamUtils.toUploadJson(
                                elementModel,
                                painterInfoWidth,
                                painterInfoHeight
                            )
                            addToPersonalRepoReq.preview = preview
                            addToPersonalRepoReq.type = ImageMarkDamUtils.getMarkType(elementModel)
                            addToPersonalRepoReq.sourceId = elementModel.markId.toString()
                            // The response string is parsed by parseMarkResource. Any exception
                            // from here on marks the whole save as failed.
                            val storageNotice =
                                DAMApiSource.addMaterialToPersonalRepo(addToPersonalRepoReq)
                            RenderCapability.markSaved(elementModel)
                            storageResource =
                                parseMarkResource(elementModel, storageNotice)
                            // A refresh is skipped here, and the resource goes into the recent
                            // list only if parsing produced a bean.
                            addStorageToLocal(storageResource, updateStorage = false)
                            if (null != storageResource && saveToRecent) {
                                ImageMarkRecentDataManager.saveGenerateRecent(storageResource)
                            }
                        } catch (exception: Exception) {
                            // storageResource is not cleared here. If the failure happens after
                            // parsing, the callback gets a resource together with isSuccess =
                            // false.
                            Logger.error(exception)
                            isSuccess = false
                            resultNotice = IxsatixApplication.getContext()
                                .getString(R.string.mark_saved_failed_try_again)
                        }
                        // The callback runs on the main dispatcher, whether the save succeeded or
                        // failed.
                        callback?.invoke(storageResource, isSuccess, resultNotice)
                    }
                }
            })
        }
    }

    /**
     * 添加默认的占位元素
     */
    @JvmStatic
    fun addDefaultResource(
        functionType: String,
        resourceBeanList: MutableList<ImageMarkResourceBean>
    ) {
        // Only board, watermark, qrcode and mosaic get a leading placeholder. For any other type
        // the also block is skipped.
        when (functionType) {
            "board", "watermark", "qrcode", "mosaic" -> {
                createFunctionBean(functionType)
            }
            else -> {
                null
            }
        }?.also {
            // The placeholder is inserted only when the list is empty or its head is not already a
            // placeholder (displayType 1). Calling this twice therefore still leaves a single
            // placeholder.
            if (resourceBeanList.isEmpty()) {
                resourceBeanList.add(0, it)
            } else if (resourceBeanList[0].displayType != 1) {
                resourceBeanList.add(0, it)
            }
        }
    }

    /**
     * Builds a placeholder bean marked with displayType 1, which addDefaultResource checks. Mosaic
     * placeholders also get userOverRole 1.
     */
    @JvmStatic
    private fun createFunctionBean(type: String): ImageMarkResourceBean {
        val resourceBean = ImageMarkResourceBean()
        resourceBean.markDam()
        resourceBean.displayType = 1
        resourceBean.functionType = type
        if ("mosaic" == type) {
            resourceBean.userOverRole = 1
        }
        return resourceBean
    }

    /**
     * When clone returns null, the original element is returned unchanged. Otherwise the copy is
     * forced visible, so a hidden element is still saved as visible content.
     */
    @JvmStatic
    private fun cloneVisibleElement(baseElement: BaseElement?): BaseElement? {
        var copyElement = baseElement?.clone()
        copyElement ?: return baseElement
        if (copyElement.isHidden) {
            copyElement.isHidden = false
        }
        return copyElement
    }

    /**
     * 默认标题
     */
    private val mDefaultTitle: String
        get() = IxsatixApplication.getContext().resources.getString(R.string.mark_untitled) + TimeFormatter.now()

    // 延迟1秒刷新该类型的存储数据
    private fun scheduleRemoteUpdate(functionType: String) {
        // Each call posts its own task, so several calls in a row lead to several refreshes, each
        // running 1000 ms after it was posted.
        ThreadHelper.postDelayed(DelayedUpdateTask(functionType), 1000)
    }

    /**
     * Holds only the function type, so the delayed refresh reloads just that one category of
     * storage.
     */
    private class DelayedUpdateTask(private val functionType: String) :
        Runnable {
        override fun run() {
            ImageMarkDataManager.instance.updateStorage(functionType)
        }
    }

}
