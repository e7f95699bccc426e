/*
 * Shows the delete-mode guide dialog at most once, gated by GuideStore's shown flag. The dialog is
 * built lazily on first access, and never when the activity is null, in which case every call does
 * nothing.
 */
package com.ixsatix.module.ttxs.imageedit.common.function

import android.app.Activity

import com.ixsatix.module.ttxs.imageedit.util.GuideStore
import com.ixsatix.module.ttxs.imageedit.view.MarkDeleteModeDialog

class ImageMarkDeleteModeGuideManager(val activity: Activity?) {

    private val dialogLazy = lazy {
        activity?.let { MarkDeleteModeDialog(it) }
    }

    private val dialog get() = dialogLazy.value

    fun showGuide() {
        if (isGuideShowing()) {
            return
        }
        if (GuideStore.isShown()) {
            return
        }
        // The flag is set before the show call, so a null dialog still counts the guide as shown.
        GuideStore.markShown()
        dialog?.show()
    }

    fun dismissGuide() {
        dialog?.dismiss()
    }

    fun isGuideShowing(): Boolean {
        return dialog?.isShowing ?: false
    }
}
