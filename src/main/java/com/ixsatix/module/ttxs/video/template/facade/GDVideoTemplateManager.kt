/*
 * Holds one template task's coroutine job, notice observer id, download handle and result
 * dispatcher, and tears them down together. As a LifecycleEventObserver it watches an owner; when
 * that owner reaches DESTROYED, it unregisters itself and calls release. release cancels the
 * coroutines, which run on Main, and swaps in a fresh Job so the scope can launch again. It then
 * unregisters the observer id, drops the download and notifies the dispatcher once before clearing
 * it.
 */
package com.ixsatix.module.ttxs.video.template.facade

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.foundations.sdk.notice.NoticeService
import com.liulishuo.filedownloader.i
import com.liulishuo.filedownloader.t
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * 获取并管理给定的异步任务
 * 释放时将通知回调给 [TemplateCallback.notifyCallback]
 * 当 LifecycleOwner 的状态已为 [Lifecycle.State.DESTROYED]，会立即取消任务
 */
class GDVideoTemplateManager private constructor() : LifecycleEventObserver, CoroutineScope {

    companion object

    private val tag = "GDVideoTemplateManager"

    /**
     * 注册的观察任务 id，-1 表示未注册
     */
    private var taskId = -1
    /**
     * 任务结果回调器
     */
    private var dispatcher: TemplateCallbackDispatcher? = null
    /**
     * 下载任务
     */
    private var downloadTask: i? = null
    /**
     * 封装了异步任务的生命周期
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * 用于取消协程任务
     */
    private var job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val lifecycle = source.lifecycle
        // release runs before the fields are nulled, so the download is cancelled and the
        // dispatcher notified.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            source.lifecycle.removeObserver(this@GDVideoTemplateManager)
            release()
            dispatcher = null
            downloadTask = null
            lifecycleOwner = null
        }
    }

    fun cancelDownload() {
        downloadTask?.let {
            t.a().a(it)
            downloadTask = null
        }
    }

    fun release() {
        coroutineContext.cancel()
        // A cancelled Job cannot start new children, so without this replacement every later
        // launch in this scope would be cancelled at once.
        job = Job()
        if (taskId != -1) {
            NoticeService.getInstance().unRegisterObserver(taskId)
            taskId = -1
        }
        cancelDownload()
        // The dispatcher is nulled straight after notifying, so a repeated release does not notify
        // a second time.
        dispatcher?.notifyCallback()
        dispatcher = null
    }
}
