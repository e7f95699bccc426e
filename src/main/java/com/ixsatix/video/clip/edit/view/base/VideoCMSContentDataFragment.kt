/*
 * Drives a panel's views from a BaseVideoCMSViewModel. When onLoadData runs, bindCMSList
 * subscribes to three LiveData streams tied to the view's lifecycle. Page data goes to
 * onDataChanged, the overall Status selects the loading, content or error view, and the selected
 * item's CmsStatus goes to one of the detailed-UI hooks. Clicking the function panel asks the
 * subclass to reload.
 */
package com.ixsatix.video.clip.edit.view.base

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.base.BaseVideoCMSViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability.PanelData

abstract class VideoCMSContentDataFragment<VM : BaseVideoCMSViewModel> :
    BaseVideoPanelFragment<VM>() {

    companion object {
        const val TAG = "VideoCMSContentDataFragment"
    }

    private fun handleDetailDownloadStateChanged(entity: CmsEntity) {
        val status = entity.status
        // Only the first matching CmsStatus branch runs, and each reaches one of four detailed
        // hooks that do nothing unless a subclass overrides them.
        when (status) {
            is CmsStatus.Downloading -> {
                onDetailedUIDownloading(entity)
            }
            is CmsStatus.Loaded2 -> {
                onDetailedUILoaded(entity)
            }
            is CmsStatus.IdleStatus -> {
                onDetailedUIIdle(entity)
            }
            is CmsStatus.ErrorStatus -> {
                onDetailedUIError(entity)
            }
        }
    }

    private fun handleUIStateChanged(status: Status) {
        Logger.log(TAG, "[handleUIStateChanged] data state changed --> $status")
        // Idle and Loading both show the loading view; any other Status value is logged and
        // otherwise ignored.
        when (status) {
            Status.Idle -> {
                onUIIdle()
            }
            Status.Loading -> {
                onUILoading()
            }
            Status.Loaded -> {
                onUILoaded()
            }
            Status.Error -> {
                onUIError()
            }
            else -> {

            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop with the view; calling this again in
     * the same view lifecycle registers a second set, and each change is then handled twice.
     */
    open fun bindCMSList() {
        viewModel.pageStateLiveData.observe(viewLifecycleOwner) { onDataChanged(it) }
        viewModel.statusLiveData.observe(viewLifecycleOwner) { handleUIStateChanged(it) }
        viewModel.selectedItemLiveData.observe(viewLifecycleOwner) {
            handleDetailDownloadStateChanged(it)
        }
    }

    override fun onFunctionPanelClicked() {
        onDataReload()
    }

    override fun onLoadData() {
        bindCMSList()
    }

    /**
     * The toast is shown before switching to the error view, so every Error status that is posted
     * produces another toast.
     */
    open fun onUIError() {
        ToastHelper.show(R.string.video_clip_filter_load_faild)
        showError()
    }

    open fun onUIIdle() {
        showLoading()
    }

    open fun onUILoaded() {
        showContent()
    }

    open fun onUILoading() {
        showLoading()
    }

    abstract fun onDataChanged(data: PanelData)

    abstract fun onDataReload()

    open fun onDetailedUIDownloading(entity: CmsEntity) {}

    open fun onDetailedUIError(entity: CmsEntity) {}

    open fun onDetailedUIIdle(entity: CmsEntity) {}

    open fun onDetailedUILoaded(entity: CmsEntity) {}

    abstract fun onLoadDetailed(dataPosition: Int)
}
