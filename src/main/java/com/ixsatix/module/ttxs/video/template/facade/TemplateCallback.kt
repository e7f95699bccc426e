package com.ixsatix.module.ttxs.video.template.facade

/**
 * 通知回调
 */
interface TemplateCallback {
    /**
     * 异步任务完成的回调
     */
    fun notifyCallback()
}
