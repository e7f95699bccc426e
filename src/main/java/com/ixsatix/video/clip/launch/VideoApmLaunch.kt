/*
 * Runs at component start-up on a background thread, as its annotation requests, starting
 * frame-render monitoring with the application and registering the other monitor's callbacks.
 */
package com.ixsatix.video.clip.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.video.clip.apm.FrameRenderApm
import com.ixsatix.video.clip.apm.XMENormalDataApm

@Keep
@InitComponent(background = true)
class VideoApmLaunch : IComponentInit {
    override fun init(application: Application) {
        FrameRenderApm.init(application)

        XMENormalDataApm.registerCallbacks()

    }
}
