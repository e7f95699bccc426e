/*
 * Runs AI auto-mosaic on one or more editors. It shows a loading dialog and sends each editor's
 * background image URL to MosaicAiRecognizeManager. The dialog is dismissed when the whole batch
 * finishes. Each successful per-image response adds or refreshes a mosaic element on that editor,
 * styled from a template. The first time, the template comes from the user's cached mark resource
 * in the database: its detail and URL content are loaded, copied onto the element and kept in
 * mosaicTemplate for later elements. The dialog helpers check the weakly held activity first and
 * swallow UI exceptions.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.app.Activity
import android.text.TextUtils
import com.ixsatix.module.imagepicker.util.PermissionHelper
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.common.database.ImageMarkResourceDao
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference

/**
 * AI 自动打码 Helper
 */
class AutoMosaicHelper(private val mActivityWeakReference: WeakReference<Activity>) {

    /**
     * Created on first show and then reused for every later show, progress update and dismiss; its
     * dismiss listener is CancelOnDismissListener, which cancels recognition.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Stays null until replaceMosaicElement stores a loaded resource; once it is set,
     * addMosaicElement skips the database lookup and loading path.
     */
    private var mosaicTemplate: MosaicElementModel? = null

    /**
     * The database handle is obtained only on the first cached-resource lookup.
     */
    private val imageMarkResourceDaoLazy: ImageMarkResourceDao by lazy {
        PhotoEditDatabase.getInstance().imageMarkResourceDao()
    }

    /**
     * 添加打码元素并加载缓存的模板资源
     */
    private fun addMosaicElement(imageEditor: PainterEditor) {
        // Without a template, the cached resource is looked up inside a launched coroutine, and
        // loadResource then does the editor work on the main thread.
        if (mosaicTemplate == null) {
            CoroutineExt.launch {
                val bean = getCachedMarkResource()
                loadResource(bean, imageEditor)
            }
        } else {
            //mosaicTemplate 有数值的情况下，说明资源已经被加载过了。
            CoroutineExt.launchOnMain {
                // The element may already exist from an earlier response, so one is created only
                // when missing, before the refresh.
                getOrCreateMosaicElementModel(imageEditor)
                MosaicAiUtils.refresh(imageEditor)
            }
        }
    }

    /**
     * 获取或创建打码元素
     */
    private fun getOrCreateMosaicElementModel(imageEditor: PainterEditor): MosaicElementModel {
        // Reuses the editor's existing mosaic element. A new one is sized to the editor and points
        // at the background image URL when there is one. It also takes the template's attributes
        // and category type if a template is loaded.
        var mosaicElementModel = imageEditor.mosaicElementModel
        if (mosaicElementModel == null) {
            mosaicElementModel = MosaicElementModel()
            val backgroundElementModel = imageEditor.backgroundElementModel
            val imageElement =
                backgroundElementModel?.imageElement
            if (imageElement != null) {
                mosaicElementModel.backgroundUrl = imageElement.url
            }
            mosaicElementModel.fillType = 1
            mosaicElementModel.width = imageEditor.width
            mosaicElementModel.height = imageEditor.height
            mosaicTemplate?.apply {
                copyMosaicAttributes(mosaicElementModel, this)
                mosaicElementModel.markCategoryType = markCategoryType
            }
            imageEditor.addElement(mosaicElementModel)
        }
        return mosaicElementModel
    }

    private fun dismissLoading() {
        val activity = mActivityWeakReference.get() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // A dialog that exists but is hidden needs no dismiss; a null dialog falls through to a
        // null-safe no-op.
        if (loadingDialog != null && loadingDialog?.isShowing != true) {
            return
        }
        try {
            loadingDialog?.dismiss()
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 获取缓存的模板
     */
    private fun getCachedMarkResource(): ImageMarkResourceBean? {
        val recordId = MosaicSpUtils.record_id
        val markId = MosaicSpUtils.mark_id
        // && binds tighter than ||, so this reads: a record id that is neither empty nor "0", or
        // any mark id other than -1.
        if (!TextUtils.isEmpty(recordId) && !TextUtils.equals(recordId, "0") || markId != -1L) {
            //有 SP缓存就使用缓存的资源
            val qres: List<ImageMarkResourceBean?>? = getMarkResourceDao()
                .queryByCategory(
                    "mosaic",
                    PermissionHelper.getCurrentUserId(),
                    1
                )
            // Only the first row of the query result is used; an empty or null result yields null.
            if (!qres.isNullOrEmpty()) {
                return qres[0]
            }
        }
        return null
    }


    private suspend fun loadResource(bean: ImageMarkResourceBean?, imageEditor: PainterEditor) {
        // Suspends on the main thread until the continuation is resumed, at once when there is no
        // resource, otherwise by pickResource through one of its success or failure callbacks.
        CoroutineExt.withMain {
            suspendCancellableCoroutine<Unit> { continuation ->
                getOrCreateMosaicElementModel(imageEditor)
                if (bean != null) {
                    pickResource(bean, imageEditor, continuation)
                } else {
                    CoroutineExt.resumeSafely(continuation, Unit)
                }
                // The refresh runs as soon as pickResource returns, whether or not its callbacks
                // have fired yet.
                MosaicAiUtils.refresh(imageEditor)
            }
        }
    }


    private fun pickResource(
        bean: ImageMarkResourceBean,
        imageEditor: PainterEditor,
        continuation: CancellableContinuation<Unit>
    ) {
        val activity = mActivityWeakReference.get() ?: run {
            CoroutineExt.resumeSafely(continuation, Unit)
            return
        }
        ImageMarkDataManager.getInstance()
            .loadDetail(
                activity,
                bean,
                object : DetailLoader.DetailLoadListener {
                    override fun onStart() {
                    }

                    // A detail that is not a mosaic element is ignored, but the continuation is
                    // still resumed so loadResource does not stay suspended.
                    override fun onSuccess(bean: ImageMarkResourceBean, element: BaseElement?) {
                        if (element is MosaicElementModel) {
                            applyResource(
                                element,
                                bean,
                                imageEditor,
                                continuation
                            )
                        } else {
                            CoroutineExt.resumeSafely(continuation, Unit)
                        }
                    }

                    override fun onFailure() {
                        CoroutineExt.resumeSafely(continuation, Unit)
                    }
                })
    }

    private fun applyResource(
        element: MosaicElementModel,
        bean: ImageMarkResourceBean,
        imageEditor: PainterEditor,
        continuation: CancellableContinuation<Unit>
    ) {
        // With no URL, the detail element is used as the template directly. Otherwise its URL
        // content is loaded first, and a failed load leaves the current element unchanged.
        if (TextUtils.isEmpty(element.url)) {
            replaceMosaicElement(imageEditor, element, bean)
            CoroutineExt.resumeSafely(continuation, Unit)
        } else {
            ElementUrlLoader.load(
                element,
                object : ElementUrlLoader.LoadCallback<MosaicElementModel> {
                    override fun onLoaded(result: MosaicElementModel) {
                        replaceMosaicElement(imageEditor, result, bean)
                        CoroutineExt.resumeSafely(continuation, Unit)
                    }

                    override fun onFailed(useCache: Boolean) {
                        CoroutineExt.resumeSafely(continuation, Unit)
                    }
                })
        }
    }

    private fun replaceMosaicElement(
        imageEditor: PainterEditor, template: MosaicElementModel, bean: ImageMarkResourceBean
    ) {
        val mosaicElementModel = imageEditor.mosaicElementModel ?: return
        copyMosaicAttributes(mosaicElementModel, template)
        mosaicElementModel.markCategoryType = bean.categoryType
        //模板也同步分类类型，之后新建的打码元素会沿用它
        template.markCategoryType = bean.categoryType
        // Storing the template here sends later addMosaicElement calls down the fast path and lets
        // getOrCreateMosaicElementModel style new elements from it.
        mosaicTemplate = template
        imageEditor.updateElement(mosaicElementModel)
    }

    private fun showLoadingDialog(stage: Int) {
        val activity = mActivityWeakReference.get() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The stage only matters when the dialog is first built; a reused dialog keeps the stage
        // it was created with.
        if (loadingDialog?.isShowing != true) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(
                    activity,
                    R.string.mark_recognize_loading,
                    stage
                )
                // Together with the dismiss listener, this ties closing the dialog to cancelling
                // recognition.
                loadingDialog?.setCancelableByBack(true)
                loadingDialog?.setOnDismissListener(CancelOnDismissListener)
            }
            try {
                loadingDialog?.show()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * @param progress 0.0~1.0
     */
    private fun updateLoadingProgress(progress: Float) {
        val activity = mActivityWeakReference.get() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (loadingDialog?.isShowing != true) {
            return
        }
        try {
            // Scales to a whole percentage with truncation, e.g. 0.756 becomes 75.
            loadingDialog?.setProgress((progress * 100).toInt())
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 自动打码
     * @param layout 布局设置
     * @param imageEditor 当前操作的编辑器
     */
    fun autoMosaic(layout: PainterInfo.Layout, imageEditor: PainterEditor) {
        // Without a background image URL there is nothing to recognize, so no dialog is shown.
        imageEditor.backgroundElementModel?.imageElement?.url ?: return
        autoMosaicMultiple(layout, listOf(imageEditor))
    }

    /**
     * 自动打码（多张）
     * @param layout 布局设置
     * @param imageEditorList 当前操作的编辑器列表
     */
    fun autoMosaicMultiple(layout: PainterInfo.Layout, imageEditorList: List<PainterEditor>) {
        if (!layout.isEnableAutoMosaic) {
            return
        }
        showLoadingDialog(if (imageEditorList.size == 1) 0 else 1)
        val recognizeList = mutableListOf<MosaicAiRecognizeManager.RecognizeRequest>()
        val total = imageEditorList.size
        // Editors without a background image URL are skipped by return@forEach, but total still
        // counts them.
        imageEditorList.forEach { imageEditor ->
            recognizeList.add(
                MosaicAiRecognizeManager.RecognizeRequest(
                    imageEditor.backgroundElementModel?.imageElement?.url ?: return@forEach,
                    imageEditor.width,
                    imageEditor.height
                ) { response ->
                    val isSuccess = response?.isSuccess ?: true
                    // A null response counts as success with progress 0, so the element is still
                    // added but the dialog progress stays unchanged.
                    if (isSuccess) {
                        val progress = response?.progress ?: 0
                        if (progress > 0) {
                            // Progress is divided by the editor count, e.g. progress 3 with total
                            // 4 gives 0.75, shown as 75.
                            updateLoadingProgress(progress * 1.0f / total)
                        }
                        addMosaicElement(imageEditor)
                    }
                }
            )
        }
        // If every editor was skipped, recognition never starts and the dialog closes at once.
        if (recognizeList.size == 0) {
            dismissLoading()
            return
        }
        // The completion callback closes the dialog after the whole batch.
        MosaicAiRecognizeManager.recognizeMultiple(recognizeList) {
            dismissLoading()
        }
    }

    private fun getMarkResourceDao(): ImageMarkResourceDao {
        return imageMarkResourceDaoLazy
    }
}
