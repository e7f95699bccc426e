/*
 * Shows a non-cancelable loading dialog for a FragmentActivity once it is resumed, keeping at most
 * one dialog in loadingDialog. When a dialog is created, the object subscribes to the activity
 * lifecycle. When the activity falls back to STARTED or below, it dismisses the dialog, clears the
 * reference and unsubscribes, so a later show call builds a fresh dialog.
 */
package com.ixsatix.video.clip.base.capability

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.ixsatix.foundations.uikit.dialog.LoadingDialog

/**
 * 标准实现Dialog功能
 */
class DialogCapabilityImpl: CapabilityActivity, LifecycleEventObserver {

    private var loadingDialog : LoadingDialog? = null

    private var showRequest = 0

    override fun dismissLoadingDialog(){
        showRequest++
        getLoadingDialog()?.dismiss()
        setLoadingDialog(null)
    }

    override fun showLoadingDialog(@StringRes title: Int, activity: FragmentActivity) {
        // The block waits until the lifecycle is RESUMED, so a call made while paused shows the
        // dialog only after resume, unless dismissLoadingDialog was called in between.
        val request = showRequest
        activity.lifecycle.coroutineScope.launchWhenResumed{
            if(request != showRequest){
                return@launchWhenResumed
            }
            if(getLoadingDialog() == null){
                LoadingDialog(activity, title, 0).also {
                    it.setCancelable(false)
                    it.show()
                    this@DialogCapabilityImpl.loadingDialog = it
                    activity.lifecycle.addObserver(this@DialogCapabilityImpl)
                }
            }else if(getLoadingDialog()!!.isShowing){
                return@launchWhenResumed
            }else{
                getLoadingDialog()?.show()
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Lifecycle states are ordered, so this matches ON_PAUSE (state STARTED) and every later
        // step down, not just destruction.
        if(source.lifecycle.currentState<= Lifecycle.State.STARTED){
            getLoadingDialog()?.also {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            setLoadingDialog(null)
            source.lifecycle.removeObserver(this)
        }
    }

    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }

    fun setLoadingDialog(loadingDialog: LoadingDialog?) {
        this.loadingDialog = loadingDialog
    }
}
