/*
 * Runs under the init engine's "onAgreeProtocolState" timing, setting up Config and then the
 * mark-function filter manager, which is passed a fixed 13.
 */
package com.ixsatix.video.clip.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.module.ttxs.imageedit.common.data.MarkFunctionFilterManager
import com.ixsatix.video.clip.Config

@Keep
@InitComponent(initTiming = "onAgreeProtocolState")
class VideoEditLaunchAfterAgree : IComponentInit {
    override fun init(application: Application) {
        Config.init()
        MarkFunctionFilterManager.getInstance().init(13)
    }
}
