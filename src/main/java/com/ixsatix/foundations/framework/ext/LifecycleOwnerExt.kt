/*
 * Adds a launch helper on LifecycleOwner that runs a block in lifecycleScope and routes its
 * failure to optional callbacks. A CancellationException goes to cancel and any other Exception
 * goes to error. Each caught exception is logged under a tag built from the owner's class name.
 */
package com.ixsatix.foundations.framework.ext

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * 构建LifecycleOwner的日志Tag
 */
private fun buildLogTag(lifecycleOwner: LifecycleOwner) =
    "LifecycleOwner{" + lifecycleOwner.javaClass.simpleName + "}"

/**
 * 安全的启动协程
 *
 * @param block 协程方法
 * @param error 发生错误的回调
 * @param cancel 取消协程的回调
 * @param complete 完成协程之后的回调
 * @param showErrorToast 是否显示默认的错误提示
 */
fun LifecycleOwner.launch(
    block: suspend () -> Unit,
    error: (suspend (Exception) -> Unit)? = null,
    cancel: (suspend (Exception) -> Unit)? = null,
    complete: (suspend () -> Unit)? = null,
    showErrorToast: Boolean = false
): Job {
    return lifecycleScope.launch {
        try {
            block()
        } catch (e: Exception) {
            Log.e(buildLogTag(this@launch), e.message.toString())
            when (e) {
                is CancellationException -> {
                    cancel?.invoke(e)
                }
                else -> {
                    // An error caught after the scope is already cancelled is not reported, so
                    // neither the toast nor the error callback runs for a finished owner.
                    if (!coroutineContext.job.isCancelled) {
                        if (showErrorToast) {
                            showError(e)
                        }
                        error?.invoke(e)
                    }
                }
            }
        } finally {
            // complete runs after success or a handled error, but is skipped once the job is
            // cancelled.
            if (!coroutineContext.job.isCancelled) {
                complete?.invoke()
            }
        }
    }
}
