/*
 * Keeps the loading, error and content states on screen in step with the view model's
 * statusLiveData, and passes pageStateLiveData values to subclasses through onDataChanged.
 * Observation begins in bindData, which runs from onLoadData. A tap on the function panel while
 * the status is Error calls the subclass's reload.
 */
package com.ixsatix.video.clip.edit.view.base

import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.base.BaseVideoCMSViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability.PanelData

/**
 * 通过对数据状态的监听 来更新Loading&Error 的显示状态
 */
abstract class BaseVideoCMSDataFragment<VM : BaseVideoCMSViewModel> : BaseVideoPagerFragment<VM>() {

    companion object {
        const val TAG = "VideoCMSDataFragment"
    }

    abstract fun onDataChanged(data: PanelData)
    abstract fun onReloadData()

    override fun onFunctionPanelClicked() {
        // A tap retries only when the last status is Error; in any other state it is ignored.
        if (viewModel.statusLiveData.value == Status.Error) {
            onReloadData()
        }
    }

    override fun onLoadData() {
        bindData()
    }

    private fun handleUIStateChanged(status: Status) {
        Logger.info(TAG, "[handleUIStateChanged] data state changed --> $status")
        // Idle is shown the same way as Loading. Any other Status value leaves the display
        // unchanged.
        when (status) {
            Status.Idle -> onUIIdle()
            Status.Loading -> onUILoading()
            Status.Loaded -> onUILoaded()
            Status.Error -> onUIError()
            else -> {}
        }
    }

    open fun bindData() {
        // Both observers are bound to viewLifecycleOwner, so bindData needs a created view, and
        // the observers are removed at onDestroyView.
        viewModel.pageStateLiveData.observe(viewLifecycleOwner) {
            onDataChanged(it)
        }
        viewModel.statusLiveData.observe(viewLifecycleOwner) {
            handleUIStateChanged(it)
        }
    }

    open fun onUILoading() {
        showLoading()
    }

    open fun onUIIdle() {
        showLoading()
    }

    open fun onUIError() {
        ToastHelper.showToast(R.string.video_clip_filter_load_faild)
        showError()
    }

    open fun onUILoaded() {
        showContent()
    }
}
