/*
 * Implements TemplateCallback by forwarding notifyCallback to the held callback in an IO
 * coroutine; a null scope or callback skips the call.
 */
package com.ixsatix.module.ttxs.video.template.facade

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 任务回调提交
 */
internal class TemplateCallbackDispatcher : TemplateCallback {

    private val scope: CoroutineScope? = null
    val callback: TemplateCallback? = null

    override fun notifyCallback() {
        scope?.launch(Dispatchers.IO) {
            callback?.notifyCallback()
        }
    }

}
