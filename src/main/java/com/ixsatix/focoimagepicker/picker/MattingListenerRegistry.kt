/*
 * Gives each picker activity its own MattingManager: register binds the activity's task listener,
 * removeBackgroundMask starts a cutout of a picked photo, cancelMatting stops one, and unregister
 * releases the manager with its running tasks.
 */
package com.ixsatix.focoimagepicker.picker

import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingManager
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingTask
import java.util.WeakHashMap

object MattingListenerRegistry {

    private val managers = WeakHashMap<FragmentActivity, MattingManager>()

    fun register(activity: FragmentActivity, listener: MattingManager.TaskListener) {
        managers.getOrPut(activity) { MattingManager() }.listener = listener
    }

    fun unregister(activity: FragmentActivity) {
        managers.remove(activity)?.release()
    }

    fun addMatting(activity: FragmentActivity, path: String): MattingTask? =
        managers[activity]?.addTask(path)

    fun cancelMatting(activity: FragmentActivity, task: MattingTask) {
        managers[activity]?.cancelTask(task)
    }
}

/** Starts the background removal of the photo at path; null when no task could start. */
fun FragmentActivity.removeBackgroundMask(path: String): MattingTask? =
    MattingListenerRegistry.addMatting(this, path)
