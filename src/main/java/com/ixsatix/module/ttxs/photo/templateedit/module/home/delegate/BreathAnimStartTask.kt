/*
 * A Runnable that the edit delegate posts onto a painter layout. When it runs, it reads the
 * layout's initial canvas offsets and starts the delegate's breath animation over the given
 * element paths. It does nothing if breathAnimView is unset.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.graphics.Path
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView
import com.ixsatix.painter.core.view.PainterLayout

internal class BreathAnimStartTask(
    private val list: List<Path>,
    private val layout: PainterLayout,
    private val delegate: PhotoTemplateEditManagerUIDelegate
) :
    Runnable {

    override fun run() {
        val breathConfig = ElementBreathAnimView.BreathConfig(
            list,
            layout.canvasInitOffsetX,
            layout.canvasInitOffsetY,
            true,
            2,
            false
        )
        delegate.breathAnimView?.startBreathAnim(breathConfig)
    }
}
