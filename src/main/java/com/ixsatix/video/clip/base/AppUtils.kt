/*
 * Holds app-wide helpers that use IxsatixApplication's context: a display density read once, the
 * user from ShadowManager's bridge, and custom toasts shown in the centre of the screen. The
 * JvmName annotation lets Java call these top-level functions as static methods of AppUtils.
 * showUndoRedoHint builds its text from string resources and passes it to the String overload of
 * showToast.
 */
@file:JvmName("AppUtils")

package com.ixsatix.video.clip.base

import android.view.Gravity
import android.view.LayoutInflater
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.dtoast.DToast
import com.ixsatix.shadowinterface.infra.user.User
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.R

/**
 * Read on first access and then kept, so a later change in density is not picked up.
 */
val displayDensity by lazy {
    IxsatixApplication.getContext().resources.displayMetrics.density
}

fun getUser(): User {
    return ShadowManager.getUserBridge()
}

fun showToast(message: Int) {
    val context = IxsatixApplication.getContext()
    // Each call inflates a new layout_video_toast view with no parent and puts the text into its
    // tvToast view.
    DToast.make(context)
            .setView(LayoutInflater.from(context).inflate(R.layout.layout_video_toast, null))
            .setText(R.id.tvToast, context.resources.getString(message))
            .setGravity(Gravity.CENTER, 0, 0)
            .show()
}

fun showToast(message: String) {
    val context = IxsatixApplication.getContext()
    DToast.make(context)
            .setView(LayoutInflater.from(context).inflate(R.layout.layout_video_toast, null))
            .setText(R.id.tvToast, message)
            .setGravity(Gravity.CENTER, 0, 0)
            .show()
}

/**
 * The Boolean chooses the undo or redo prefix, and the Int is a string resource id that names the
 * action. For example, (true, id) shows the undo text with the action name appended directly, with
 * no separator.
 */
fun showUndoRedoHint(hint: Pair<Boolean, Int>) {
    val context = IxsatixApplication.getContext()
    // A resource id of 0 means there is no hint, so no toast is shown.
    if (hint.second == 0) {
        return
    }
    val type = context.getString(hint.second)
    if (hint.first) {
        showToast("${context.getString(R.string.video_clip_undo)}$type")
    } else {
        showToast("${context.getString(R.string.video_clip_redo)}$type")
    }
}
