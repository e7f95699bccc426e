/*
 * Turns text into a speech audio file. It asks the repository for a dub task, polls the task
 * status until it succeeds, and writes the base64 audio to an mp3 in the given cache directory.
 * Results are cached by text and type, so a repeat request returns the existing file with no
 * network call.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.video.clip.edit.api.DubRepository
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.DubState
import com.ixsatix.video.clip.old.utils.MediaUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit

class DubService {

    private val repository by lazy { DubRepository() }

    fun dubToFile(text: String, type: Int, cacheDir: File): Observable<Pair<String, File>> {
        // Both text and type form the key, so the same text with another type gets its own file.
        val cacheKey = "$text-${type}"
        val file = File(cacheDir, cacheKey.md5() + ".mp3")
        if (file.exists()) {
            return Observable.just(Pair(text, file))
        }
        return repository.requestDub(text, type)
                .flatMap { pollDubState(it.taskId) }
                .flatMap {
                    // 处理文件流
                    if (it.dataType == "base64" && it.data != null) {
                        try {
                            MediaUtils.saveBase64ToFile(it.data, file.absolutePath)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            return@flatMap Observable.error<Pair<String, File>>(ex)
                        }
                        return@flatMap Observable.just(Pair(text, file))
                    }
                    // Any response whose data is not base64, or whose data is null, ends the
                    // stream with a generic error.
                    return@flatMap Observable.error<Pair<String, File>>(Throwable("error"))
                }
    }

    /**
     * Any status other than SUCCESS becomes a StateThrowable. While that status is READY,
     * retryWhen resubscribes to the status request after one second, with no retry limit. Any
     * other status or error passes downstream.
     */
    private fun pollDubState(id: String): Observable<DubState> {
        return repository.getDubState(id)
                .flatMap(DubStatusChecker)
                .retryWhen(DubRetryHandler)
    }

    private object DubStatusChecker : Function<DubState, Observable<DubState>> {

        override fun apply(state: DubState): Observable<DubState> {
            // 只有 SUCCESS 需要去拿到音频文件
            return when (state.status) {
                "SUCCESS" -> Observable.just(state)
                else -> Observable.error(StateThrowable(state))
            }
        }
    }

    private object DubRetryHandler: Function<Observable<Throwable>, Observable<Long>> {

        override fun apply(errors: Observable<Throwable>): Observable<Long> {
            return errors.flatMap(ReadyDelay)
        }
    }

    private object ReadyDelay: Function<Throwable, Observable<Long>> {

        override fun apply(error: Throwable): Observable<Long> {
            // READY 状态时延迟 1 秒后重试，其余错误直接抛出
            val state = (error as? StateThrowable)?.state
            return if (state?.status == "READY") {
                Observable.timer(1000, TimeUnit.MILLISECONDS)
            } else {
                Observable.error(error)
            }
        }
    }

    private class StateThrowable(val state: DubState): Throwable()
}
