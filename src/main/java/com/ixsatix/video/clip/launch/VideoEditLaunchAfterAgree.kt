/*
 * Runs under the init engine's "onAgreeProtocolState" timing, setting up the editor's storage and
 * media SDK (VideoClipStorage) and then loading the mark-function filters (video position 13 among them).
 */
package com.ixsatix.video.clip.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.module.ttxs.imageedit.common.data.MarkFunctionFilterManager
import com.ixsatix.video.clip.VideoClipStorage

@Keep
@InitComponent(initTiming = "onAgreeProtocolState")
class VideoEditLaunchAfterAgree : IComponentInit {
    override fun init(application: Application) {
        VideoClipStorage.initialize()
        MarkFunctionFilterManager.getInstance().loadAllPositions()
    }
}
