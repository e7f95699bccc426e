/*
 * Fades the given layout to fully transparent over 300 ms when run.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.widget.FrameLayout

internal class ToastDismissRunnable(private val layout: FrameLayout) : Runnable {
    override fun run() {
        layout.animate().alpha(0f).setDuration(300L).start()
    }
}
