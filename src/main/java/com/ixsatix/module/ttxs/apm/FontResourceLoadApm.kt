/*
 * Times font downloads for each Lifecycle and reports each finished or failed one as a
 * gd_resource_load event with the scene "font". onTaskStart stores the task with its start time in
 * a set keyed by the given Lifecycle, and registers this object as an observer the first time that
 * Lifecycle is seen. loadResourceEnd matches tasks by url, removes the matches and logs
 * asynchronously. onStateChanged empties a Lifecycle's set and unregisters when the owner is
 * destroyed, or when it is paused while finishing.
 */
package com.ixsatix.module.ttxs.apm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.android.sls.apm.edit.EditInfoProvider
import com.ixsatix.android.sls.util.FileUtil
import com.ixsatix.android.sls.util.lifecycle.LifecycleUtil
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.evrinia.daydaytobusiness.modle.FontResource
import com.liulishuo.filedownloader.a

object FontResourceLoadApm : LifecycleEventObserver {

    /**
     * There is one set of task and start-time pairs for each Lifecycle, so tasks started under
     * different lifecycles never match each other.
     */
    private val pendingTasks = mutableMapOf<Lifecycle, MutableSet<Pair<a, Long>>>()

    private fun getPendingTasks(lifecycle: Lifecycle): MutableSet<Pair<a, Long>> {
        // The set is created lazily, and addObserver runs only on the first call for a Lifecycle,
        // because later calls find the existing map entry.
        return pendingTasks[lifecycle] ?: mutableSetOf<Pair<a, Long>>().also {
            pendingTasks[lifecycle] = it
            lifecycle.addObserver(this)
        }
    }

    private fun isSameTask(taskA: a?, taskB: a?): Boolean {
        // Matching uses the url only: a null taskA or a null url on taskA gives false, and two
        // different task objects with equal urls match.
        return taskA?.url?.let { it == taskB?.url } == true
    }

    fun loadResourceEnd(
        lifecycle: Lifecycle,
        task: a?,
        editInfoProvider: EditInfoProvider,
        isSuccess: Boolean
    ) {
        // This call also registers a Lifecycle that has not been seen before, leaving it with an
        // empty set.
        val iterator = getPendingTasks(lifecycle).iterator()
        while (iterator.hasNext()) {
            val pair = iterator.next()
            if (isSameTask(task, pair.first)) {
                iterator.remove()
                CoroutineExt.launchSafeAsync {
                    // Size and ext come from FileUtil parsing task?.F(), and null is passed when
                    // task is null.
                    val info = FileUtil.parseFileInfoFromPath(task?.F())
                    // 既有完成，也有失败状态，统一记录。
                    GdApmDataWrapper.video("gd_resource_load")
                        .fill("scene", "font")
                        .fill("page", editInfoProvider.page.value)
                        .fill("duration", (System.currentTimeMillis() - pair.second).toString())
                        .fill("url", task?.url ?: "")
                        .fill("size", info.size)
                        .fill("ext", info.ext)
                        .fill("work_id", editInfoProvider.workId)
                        .fill("edit_mode", editInfoProvider.editMode.value)
                        .fill("state", if (isSuccess) "1" else "0")
                        .fill("resource_id") {
                            (task?.tag as? FontResource)?.let { it.id.toString() } ?: ""
                        }
                        .sendLog()
                }
            }
        }
    }

    fun onTaskStart(lifecycle: Lifecycle, task: a?) {
        // Null tasks and tasks whose url StringUtils rejects are never tracked, so ending them
        // later finds no match and logs nothing.
        if (task != null && StringUtils.isUrlValid(task.url)) {
            getPendingTasks(lifecycle).add(task to System.currentTimeMillis())
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // A pause while the owner is finishing already drops its pending timings without
                // reporting them, and removes the Lifecycle key from pendingTasks.
                if (LifecycleUtil.isFinishing(source)) {
                    pendingTasks.remove(source.lifecycle)
                    source.lifecycle.removeObserver(this)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Destroy always removes the set and unregisters, whether or not the pause branch
                // already did.
                pendingTasks.remove(source.lifecycle)
                source.lifecycle.removeObserver(this)
            }
            else -> { }
        }
    }
}
