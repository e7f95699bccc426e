/*
 * Compresses a list of images in one coroutine and reports the outcome to a CompressCallback as
 * success, failure or cancel. start launches a job that calls the subclass's compressSingle for
 * each path in order and folds per-image progress into one percentage. A failed image keeps its
 * original path in the result unless the batch is canceled. Once the job completes, every
 * reference is cleared, so the callback hears nothing more.
 */
package com.ixsatix.module.ttxs.imageedit.compress

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 *
 * 支持多图片压缩任务的抽象基类 Task
 *
 */
internal abstract class BaseCompressTask<T : CompressBean>(compressBean: T?, callback: CompressCallback?) {

    companion object {
        private const val TAG = "BaseCompressTask"
    }


    private var job: Job? = null
    private var compressBean: T? = compressBean
    var callback: CompressCallback? = callback
        private set

    /**
     * Called from invokeOnCompletion, so the task drops its bean and callback however the job
     * ends; cancel after that is a no-op because job is null.
     */
    private fun clearReferences() {
        job = null
        compressBean = null
        callback = null
    }


    private fun onFailure(message: String? = null, canceled: Boolean = false) {
        if (canceled) {
            callback?.onCancel()
        } else {
            callback?.onFailure(message)
        }
    }

    /**
     * The whole list goes out first, then the first path alone; an empty list reaches only
     * onSuccesses.
     */
    private fun dispatchSuccess(result: List<String>) {
        callback?.onSuccesses(result)
        if (result.isNotEmpty()) {
            callback?.onSuccess(result[0])
        }
    }

    /**
     * 取消 任务
     */
    fun cancel() {
        job?.cancel()
    }


    interface ProgressCallback {
        fun onStart(index: Int)
        fun onProgress(index: Int, progress: Int)
    }

    abstract suspend fun compressSingle(bean: T, index: Int, callback: ProgressCallback): CompressResult
    private suspend fun compressMulti(bean: T): TaskResult {
        val result = ArrayList<String>()

        val list = bean.imagePaths
        // Shared by every per-image callback so the outer onStart fires once per batch, on the
        // first image that really begins work.
        var hasStart = false

        for (i in list.indices) {
            val singleResult = compressSingle(bean, i, object : ProgressCallback {
                override fun onStart(index: Int) {
                    if (!hasStart) {
                        callback?.onStart()
                        hasStart = true
                    }
                }

                override fun onProgress(index: Int, progress: Int) {
                    // 总进度 = 已完成图片占比 + 当前图片进度占比
                    val progressOffset = index / list.size.toFloat() * 100f
                    val currentProgress = 1 / list.size.toFloat() * progress + progressOffset
                    callback?.onProgress(currentProgress.toInt())
                }
            })

            when (singleResult) {
                is CompressResult.Success -> result.add(singleResult.path)
                is CompressResult.Failure -> {
                    // A cancel seen inside compressSingle ends the batch at once, flagged as
                    // canceled.
                    if (singleResult.canceled) {
                        return TaskResult.Failure("compress be canceled", true)
                    }
                    // If the bean reports isCanceled, the loop stops with a plain failure carrying
                    // the image's message; otherwise the original path stands in for the failed
                    // image, keeping results aligned with imagePaths.
                    if (bean.isCanceled) {
                        return TaskResult.Failure(singleResult.message, false)
                    } else {
                        result.add(list[i])
                    }
                }
            }
        }

        return TaskResult.Success(result)

    }


    fun start() {

        val bean = compressBean ?: kotlin.run {
            onFailure("mCompressBean == null")
            return
        }

        job = CoroutineExt.launch {
            try {
                when (val taskResult = compressMulti(bean)) {
                    is TaskResult.Success -> dispatchSuccess(taskResult.paths)
                    is TaskResult.Failure -> {
                        // Both failure kinds are thrown so the single catch below reports them;
                        // cancelling the job also arrives there as a CancellationException and
                        // becomes onCancel.
                        if (taskResult.canceled) {
                            throw CancellationException(taskResult.message)
                        }
                        throw java.lang.Exception(taskResult.message)
                    }
                }

            } catch (e: Exception) {
                val isCancel = e is CancellationException
                if (isCancel) {
                    Logger.log(TAG, "compress be canceled")
                }
                onFailure("${e.message}", isCancel)
            }

        }

        job?.invokeOnCompletion {
            clearReferences()
        }
    }

}
