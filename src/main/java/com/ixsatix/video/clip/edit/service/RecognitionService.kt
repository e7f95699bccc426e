/*
 * Turns the audio of video clips into recognized speech text and caches the results on disk for
 * each clip range. recognizeAll starts one recognize chain per clip copy and zips the results into
 * a list. Each chain returns a cached result when one exists. Otherwise it extracts the clip's
 * audio to a temp AAC file, uploads it, submits a recognition task and polls until the task
 * succeeds. Status failures travel as RecognitionStateThrowable, so they come out as a state value
 * rather than an error.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.AppTypeDetector
import com.ixsatix.video.clip.edit.api.SpeechRecognitionRepository
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.SpeechRecognitionBody
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.VideoClipStorage
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import com.valdelix.util.GDMediaProcessListener
import com.valdelix.util.GDMediaUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class RecognitionService {
    private val repository by lazy { SpeechRecognitionRepository() }

    /**
     * Recognition language sent with each request: "en" for the two listed app types and "cn" for
     * all others.
     */
    private val language by lazy {
        when (AppTypeDetector.getAppType()) {
            AppType.FocoVideo, AppType.PelviVia -> "en"
            else -> "cn"
        }
    }

    private fun recognize(model: MainCommonVideo): Observable<SpeechRecognitionState> {
        // The cache file is derived from the clip's source name and range, so the same range of
        // the same source reuses one result.
        val file = getAudioCacheFile(model)
        val text = repository.readFileText(file)
        return if (text != null) {
            // A cache hit emits at once with CACHE status and an empty task id, skipping
            // extraction, upload and polling.
            val state = SpeechRecognitionState("", SpeechRecognitionStatus.CACHE, text)
            state.model = model
            Observable.just(state)
        } else separateAudio(model)
            .flatMap({ pair ->
                val audioPath = pair.first
                val duration = pair.second
                uploadAudioFile(audioPath)
                    .map({ url ->
                        SpeechRecognitionBody(
                            url,
                            duration,
                            FileUtils.getFileLength(audioPath),
                            language
                        )
                    })
                    .doOnNext({
                        // The local audio is deleted only after map has already read its length
                        // into the body.
                        FileUtils.deleteByPath(audioPath)
                    })
            })
            .flatMap(Function { body ->
                repository.submitSpeechRecognition(body)
            })
            .flatMap(Function { queryRecognition(it.taskId) })
            .doOnNext(Consumer {
                // Stores the result text so later calls for the same clip range take the cache
                // branch.
                repository.writeFileText(it.result!!, file)
            })
            .onErrorReturn(Function { (it as? RecognitionStateThrowable)?.state ?: SpeechRecognitionState() })
            .doOnNext(Consumer { it.model = model })
    }


    /**
     * 上传音频文件
     */
    private fun uploadAudioFile(audioPath: String): Observable<String> {
        return CloudUploader.getInstance()
            .upload(audioPath, CloudStorage.CloudStorageRequest.newRecognition(audioPath), null)
            .observeOn(Schedulers.io())
            .map(Function { it.fileUrl })
    }

    /**
     * 截取音频
     */
    private fun separateAudio(model: MainCommonVideo): Observable<Pair<String, Long>> {
        val audioPath = File(
            VideoClipStorage.tempDir,
            System.currentTimeMillis().toString() + ".aac"
        ).absolutePath
        // Range bounds are scaled by 1000 before extraction; for absSelfStart 1500 and absSelfEnd
        // 4500, from is 1500000, to is 4500000 and the reported duration is 3000000.
        val from = model.absSelfStart * 1000L
        val to = model.absSelfEnd * 1000L
        return Observable.create<Pair<String, Long>> {
            val hasAudio = GDMediaUtil.checkAudioStream(model.source) >= 0
            if (!hasAudio) {
                // A missing audio stream is signalled as a NOAUDIO state wrapped in the throwable,
                // so onErrorReturn in recognize turns it into a normal emission.
                it.onError(RecognitionStateThrowable(SpeechRecognitionState("", SpeechRecognitionStatus.NOAUDIO)));return@create
            }
            val task = GDMediaUtil.removeVideoByRange(model.source, audioPath, from, to,
                object : GDMediaProcessListener {
                    override fun onStart() {

                    }

                    override fun onProgress(process: Int) {

                    }

                    override fun onSuccess() {
                        it.onNext(Pair(audioPath, to - from))
                        it.onComplete()
                    }

                    override fun onCanceled() {

                    }

                    override fun onError(code: Int) {
                        it.onError(Throwable(code.toString()))
                    }

                })
            // Disposing the subscriber cancels the running extraction task.
            it.setCancellable { task.cancel() }
        }
    }

    /**
     * 查询音频识别结果
     */
    private fun queryRecognition(taskId: String): Observable<SpeechRecognitionState> {
        return repository.getSpeechRecognitionState(taskId)
            .flatMap(Function(this::checkSucceed))
            .retryWhen(Function { errors -> errors.flatMap(Function(this::retryDelay)) })
    }

    //检查task是否是成功的，失败了统一要走onError
    private fun checkSucceed(it: SpeechRecognitionState): Observable<SpeechRecognitionState> =
        if (it.status == SpeechRecognitionStatus.SUCCEED) Observable.just(it)
        else Observable.error(RecognitionStateThrowable(it))

    //识别中则2秒后重试，其他错误直接抛出
    private fun retryDelay(it: Throwable): Observable<Long> =
        when ((it as? RecognitionStateThrowable)?.state?.status) {
            // While the task is LOADING, the query is resubscribed after two seconds with no retry
            // limit; any other status or error ends the chain.
            SpeechRecognitionStatus.LOADING -> Observable.timer(2000, TimeUnit.MILLISECONDS)
            else -> Observable.error(it)
        }

    private fun getAudioCacheFile(model: MainCommonVideo): File {
        // For source /x/a.mp4 with range 0 to 3000, the string that gets hashed is a.mp40_3000.
        val name = (model.source.substringAfterLast("/") + model.absSelfStart + "_" + model.absSelfEnd).md5()
        return File(VideoClipStorage.recognitionDir, name)
    }

    /**
     * 并行识别多个音频
     */
    fun recognizeAll(models: List<MainCommonVideo>): Observable<List<SpeechRecognitionState>> {
        val observables = models.map {
            // The state's model is then a copy carrying the original uuid, not the caller's
            // object.
            recognize(it.copy().apply { this.uuid = it.uuid })
        }
        // zip pairs results by index, so the list follows the order of models; failures inside a
        // chain still yield a state because recognize maps errors to values.
        return Observable.zip(observables) { states -> states.map { it as SpeechRecognitionState } }
            .observeOn(Schedulers.io())
    }

    /**
     * 带状态的throwable
     */
    private class RecognitionStateThrowable(val state: SpeechRecognitionState) : Throwable()
}
