/*
 * Logs the loading-page cancel event when a dialog is cancelled, invoking no callbacks.
 */
package com.pelvivia.pelvivia.ui.preview.editor

import android.content.DialogInterface
import com.pelvivia.pelvivia.ui.save.SaveTracker

internal object CancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        SaveTracker.track("加载页_取消")
    }
}
