/*
 * Uploads a video template job in stages: the preview image, creation of a work record, the video,
 * then a final save of the work record with both URLs. Each stage stores its result on the
 * VideoJob and skips itself when that result is already set, so a rerun after a failure continues
 * where it stopped. Jobs are stored as Gson strings, and network events from EventBus call resume
 * or pause.
 */
package com.ixsatix.focoplatform.work.upload.worker

import android.app.Application
import android.net.NetworkInfo
import com.google.gson.Gson
import com.ixsatix.focoplatform.work.upload.worker.service.WorkRepository
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.network.NetworkStateHolder
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object VideoTemplateUploadWorker : UploadWorker() {
    /**
     * Must be set before a job runs, since NetworkFilter reads it; reading it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
    private val gson by lazy { Gson() }

    /**
     * Each flatMap starts only after the stage before it emits, and onStepNext gets the job after
     * each of the first three stages. The error handler sits before MarkCompleteStep, so a failure
     * in any earlier stage reaches onStepNext and the stream still ends with that error.
     */
    override fun executeJob(job: Job, onStepNext: (job: Job) -> Unit): Observable<Job> {
        if (job is VideoJob) {
            return Observable.just(job)
                    .filter(NetworkFilter)
                    .flatMap(UploadPreviewStep(job))
                    .doOnNext(PreviewUploadedCallback(onStepNext, job))
                    .flatMap(CreateWorkStep(job))
                    .doOnNext(WorkCreatedCallback(onStepNext, job))
                    .flatMap(UploadVideoStep(job))
                    .doOnNext(VideoUpdatedCallback(onStepNext, job))
                    .flatMap(UpdateWorkStep(job))
                    .doOnError(ErrorCallback(onStepNext, job))
                    .flatMap(MarkCompleteStep(job))
        } else {
            // Jobs of any other type are emitted unchanged, with isComplete left as it was.
            return Observable.just(job)
        }
    }

    override fun findJob(string: String): Job {
        // Reverses serializeJob; the strings are the values kept in the storage from getCache.
        return gson.fromJson<VideoJob>(string, VideoJob::class.java)
    }

    override fun serializeJob(job: Job): String {
        return gson.toJson(job)
    }

    override fun getMaxExecuteTimes(): Int {
        return 20
    }

    override fun onJobFinished(job: Job) {
        if (job is VideoJob) {
            // Removes the local preview and video files once the job is finished.
            FileUtils.deleteByPath(job.previewPath)
            FileUtils.deleteByPath(job.videoPath)
        }
    }

    override fun getCache(): JobStorage {
        // Each call makes a new instance, but all share one file name per user.
        return FileJobStorage("video_template_work_upload")
    }

    override fun onStarted() {
        // Registers this object for the network event below; greenrobot EventBus throws if the
        // same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    private var logTag = "VideoTemplateWorkUploadWorker"

    private object NetworkFilter : Predicate<VideoJob> {
        /**
         * When offline the job is dropped here, so the stream completes without emitting and the
         * job is not marked complete.
         */
        override fun test(it: VideoJob): Boolean = NetworkUtils.isConnected(context)
    }

    private class UploadPreviewStep(private val job: VideoJob)
        : Function<VideoJob, Observable<String>> {
        override fun apply(it: VideoJob): Observable<String> {
            // A URL kept from an earlier run skips the upload.
            return if (job.previewUrl == null) {
                // The returned URL is stored on the job before it is emitted, so later stages and
                // later runs can see it.
                CloudUploader.getInstance().upload(job.previewPath, CloudStorage.CloudStorageRequest.newVideoWorks(job.previewPath), null)
                        .flatMap { cs ->
                            job.previewUrl = cs.fileUrl
                            Observable.just(cs.fileUrl)
                        }
            } else {
                Observable.just(job.previewUrl!!)
            }
        }
    }

    private class PreviewUploadedCallback(private val onStepNext: (Job) -> Unit, private val job: Job)
        : Consumer<String> {
        override fun accept(it: String) {
            Logger.log(logTag, "file uploaded:$it")
            onStepNext(job)
        }
    }

    private class CreateWorkStep(private val job: VideoJob)
        : Function<String, Observable<Long>> {
        override fun apply(it: String): Observable<Long> {
            // A workId of 0 means no work record exists yet.
            return if (job.workId == 0L) {
                // On a first run videoUrl is still null, so the preview sent here has no video;
                // UpdateWorkStep sends it later.
                WorkRepository().createWorkContent(ShadowManager.getUserBridge().userId,UserRecordList().apply {
                    this.preview=job.toPreviewInfo()
                    this.type="movie"
                    this.status=3
                    this.source_id=job.sourceId
                }).flatMap {
                    // Storing the id lets a rerun skip creating a second record.
                    job.workId = it.id
                    Observable.just(it.id)
                }
            } else {
                Observable.just(job.workId)
            }
        }
    }

    private class WorkCreatedCallback(private val onStepNext: (Job) -> Unit, private val job: Job)
        : Consumer<Long> {
        override fun accept(it: Long) {
            Logger.log(logTag, "work created:$it")
            onStepNext(job)
        }
    }

    private class UploadVideoStep(private val job: VideoJob) : Function<Long, Observable<String>> {
        override fun apply(it: Long): Observable<String> {
            return if (job.videoUrl == null) {
                CloudUploader.getInstance().upload(job.videoPath, CloudStorage.CloudStorageRequest.newWorks(job.videoPath), null)
                        .flatMap { cs ->
                            job.videoUrl = cs.fileUrl
                            Observable.just(cs.fileUrl)
                        }
            } else {
                Observable.just(job.videoUrl!!)
            }
        }
    }

    private class VideoUpdatedCallback(private val onStepNext: (Job) -> Unit, private val job: Job) : Consumer<String> {
        override fun accept(it: String) {
            Logger.log(logTag, "video updated:$it")
            onStepNext(job)
        }
    }

    private class UpdateWorkStep(private val job: VideoJob) : Function<String, Observable<UserRecordList>> {
        override fun apply(it: String): Observable<UserRecordList> {
            // Runs on every pass: fetches the current record and saves it back with only its
            // preview replaced by one built from the job.
            return WorkRepository().fetchWorkContent(ShadowManager.getUserBridge().userId, job.workId).flatMap {
                WorkRepository().saveWorkContent(ShadowManager.getUserBridge().userId,job.workId,it.apply { this.preview=job.toPreviewInfo() })
            }
        }

    }

    private class MarkCompleteStep(private val job: Job) : Function<UserRecordList, Observable<Job>> {
        override fun apply(it: UserRecordList): Observable<Job> {
            // The saved record is ignored; reaching this stage is what marks the job done.
            job.isComplete = true
            return Observable.just(job)
        }
    }

    private class ErrorCallback(private val onStepNext: (Job) -> Unit, private val job: Job) : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // Only reports the job; the error itself continues downstream.
            onStepNext(job)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event:NetworkStateHolder){
        if(event.state==NetworkInfo.State.CONNECTED){
            resume().subscribe()
        }else{
            pause()
        }
    }

    /**
     * Copies the job's preview size, duration and both URLs; a URL that is still null is copied as
     * null.
     */
    private fun VideoJob.toPreviewInfo():UserRecordList.PreviewInfo{
        return UserRecordList.PreviewInfo().apply {
            this.width=previewWidth
            this.height=previewHeight
            this.video=videoUrl
            this.url=previewUrl
            this.duration=videoDuration
        }
    }
}
