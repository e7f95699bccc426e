/*
 * Prepares mark resources and compressed template photos for the editor, and reports results back
 * through the contract view. A mark id is loaded through ElementLoader. Only a background element
 * that carries an image element goes on; its image box is passed to addMarkToImageBox, which turns
 * a remote url into a locally cached path before telling the view the resource is ready.
 * openTemplate compresses a chosen photo, shows progress on the EditorManager and replaces the
 * current image on success. When the current image box allows auto matting, it runs face alignment
 * in a coroutine before refreshing and launching matting.
 */
package com.ixsatix.module.ttxs.imageedit.module.album

import android.app.Activity
import android.text.TextUtils
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.ttx.photomatting.MattingLauncher
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallback
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallbacks
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.module.matting.FaceAlignComposition
import com.ixsatix.module.ttxs.imageedit.util.ImageCompressor
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.utils.UrlUtils
import com.ixsatix.painter.editor.common.ImageCacheRedirector
import com.ixsatix.painter.editor.element.background.BackgroundElementModel
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AddPicturePresenter : AddPictureContract.Presenter() {
    override fun prepareMarkResource(activity: Activity?, resourceBean: ImageMarkResourceBean) {
        val eeoId = resourceBean.markId
        // The loading dialog opened in onLoadStart is dismissed here only on the
        // unsupported-element, missing-image and error paths; the success path leaves it open.
        ElementLoader.getInstance().loadElement(activity, eeoId, 0L, object : ElementLoader.ElementLoadCallback {
            override fun onLoadStart() {
                view.showLoadingDialog()
            }

            override fun onLoadSuccess(element: BaseElement?) {
                if (element is BackgroundElementModel) {
                    // The background's effect is stored as the resource's preview before its image
                    // box is prepared.
                    resourceBean.preview = element.effect
                    val addElement = element.imageElement
                    if (addElement != null) {
                        addMarkToImageBox(resourceBean, addElement)
                    } else {
                        view.dismissLoadingDialog()
                        view.onPrepareResourceFail(resourceBean)
                    }
                } else {
                    view.dismissLoadingDialog()
                    ToastHelper.showToast(R.string.mark_resource_app_not_support)
                }
            }

            override fun onLoadError(errorMessage: String?) {
                // A null or empty message falls back to the generic network error string, so the
                // toast always has text.
                ToastHelper.showToast(
                    if (TextUtils.isEmpty(errorMessage)) IxsatixApplication.getContext().getString(R.string.mark_network_error) else errorMessage
                )
                view.dismissLoadingDialog()
            }
        })
    }

    override fun addMarkToImageBox(resource: ImageMarkResourceBean, elementModel: ImageBoxElementModel) {
        val url = elementModel.url
        // An empty url completes at once with the model unchanged, and so does a local path; only
        // a remote url goes through ImageCacheRedirector.
        if (StringUtils.isEmpty(url)) {
            view.onPrepareResourceComplete(resource, elementModel)
            return
        }
        if (UrlUtils.isLocalPath(url)) {
            url?.let { view.onPrepareResourceComplete(resource, elementModel) }
        } else {
            // Each emitted value is cast to String and set as the model's local image path.
            // Completion, not onNext, triggers onPrepareResourceComplete, and an error reports
            // onPrepareResourceFail instead.
            ImageCacheRedirector.getInstance().load(url).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: Any) {
                    elementModel.setLocalImagePath(value as String, true)
                }

                override fun onError(e: Throwable) {
                    view.onPrepareResourceFail(resource)
                }

                override fun onComplete() {
                    view.onPrepareResourceComplete(resource, elementModel)
                }
            })
        }
    }

    override fun openTemplate(editorManager: EditorManager, selectPath: String?, compressListener: TemplatePhotoFragment.SuccessCallback?) {
        // An empty path skips compression and reports success with an empty string, so the caller
        // still gets its callback.
        if (TextUtils.isEmpty(selectPath)) {
            if (compressListener != null) {
                compressListener.onSuccess("")
            }
            return
        }
        ImageCompressor.compress(selectPath!!, object : CompressCallback {
            override fun onFilesChosen(files: MutableList<out Any>?) {
                CompressCallbacks.dispatchFilesChosen(this, files)
            }

            // A compression error shows a failure toast, while a cancel does not; both refresh the
            // editor through onCompressDone.
            override fun onError(errorMessage: String?) {
                onCompressDone(true)
            }

            override fun onCancel() {
                onCompressDone(false)
            }

            override fun onProgress(progress: Int) {
                editorManager.updateProgress(progress)
            }

            override fun onStart() {
                CompressCallbacks.unregister(this)
                // Whether the image counts as large, judged from the selected path, sets both
                // loading flags of the progress dialog.
                val isLoading = ImageSizeUtils.isLargeImage(selectPath)
                editorManager.showProgressDialog(R.string.compress_elment, isLoading, isLoading)
            }

            override fun onSuccess(path: String) {
                CompressCallbacks.unregister(this)
                // The editor work is posted as a Runnable. The image is replaced and the listener
                // told before the code decides whether face alignment runs.
                post(Runnable {
                    editorManager.replaceImage(path, false, true)
                    compressListener?.onSuccess(path)
                    var currentElement = editorManager.currentElement()
                    if (currentElement != null
                        && currentElement is ImageBoxElementModel
                        && currentElement.isAllowAutoMatting
                    ) {
                        // Without an activity the Runnable returns early, so neither refresh nor
                        // matting happens on this path.
                        val activity = view.activity ?: return@Runnable
                        CoroutineExt.launch {
                            // Face composition may return null. Only a non-null result applies
                            // scale s and offsets tx and ty, but refresh and the matting launch
                            // always follow on the main thread.
                            val result = FaceAlignComposition.faceComposition(
                                currentElement as ImageBoxElementModel?, coroutineContext
                            )
                            CoroutineExt.withMain {
                                if (result != null) {
                                    editorManager.applyFaceAlign(result.s, result.tx, result.ty)
                                }
                                editorManager.refresh()
                                MattingLauncher.launch(activity, path, 9195)
                            }
                        }
                    } else {
                        editorManager.refresh()
                    }
                })
            }

            private fun onCompressDone(showError: Boolean) {
                if (showError) {
                    ToastHelper.showToast(R.string.compress_fail)
                }
                editorManager.refresh()
            }
        })
    }
}
