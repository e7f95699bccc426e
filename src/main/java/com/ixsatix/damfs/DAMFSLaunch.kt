/*
 * Startup component, run when the splash is created, that registers with EventBus and starts
 * DAMFSReUploadManager in GlobalScope. Login and logout both stop all uploads through DAMFSManager
 * and then restart re-upload. A connected network event restarts re-upload without stopping
 * anything. Registration happens before the first pass, so later events are delivered.
 */
package com.ixsatix.damfs

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.foundations.framework.network.NetworkChangeEvent
import com.ixsatix.foundations.sdk.ext.launch
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.module.common.bean.text.TitleItem
import com.ixsatix.module.common.bean.text.NameItem
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Keep
@InitComponent(initTiming = "onSplashCreate")
class DAMFSLaunch : IComponentInit {
    override fun init(app: Application) {
        EventBus.getDefault().register(this)
        reUpload()
    }

    /**
     * Uploads are stopped before restarting, so the new re-upload pass begins with no active
     * uploads.
     */
    private fun onLoginStateChanged() {
        DAMFSManager.stopAllUploads()
        reUpload()
    }

    private fun reUpload() {
        GlobalScope.launch {
            DAMFSReUploadManager.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TitleItem) {
        onLoginStateChanged()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        if (event.isConnected) {
            reUpload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NameItem) {
        onLoginStateChanged()
    }
}
