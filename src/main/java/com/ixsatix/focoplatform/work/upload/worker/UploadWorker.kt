/*
 * Runs a persistent job queue. Jobs are serialized into the JobStorage cache, pushed through
 * queueSubject and run by the subclass's executeJob on the io scheduler while status is RUNNING.
 * init builds that pipeline, then calls resume, which sets RUNNING and replays the cached jobs.
 * Every Job emitted by executeJob counts as finished and goes to discardJob, which drops it from
 * the cache and calls onJobFinished. Jobs left in the cache while paused are picked up by the next
 * resume.
 */
package com.ixsatix.focoplatform.work.upload.worker

import com.ixsatix.foundations.sdk.log.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Calendar

abstract class UploadWorker {

    /** 任务队列 */
    val queueSubject = PublishSubject.create<Job>()
    private val subscription: Disposable
    /**
     * Read by saveJob, resume and the queue filter. It starts PAUSED so that the resume call in
     * init passes its check and replays the cache.
     */
    var status: WorkerStatus = WorkerStatus.PAUSED

    /** 最大失败尝试 */
    abstract fun getMaxExecuteTimes(): Int

    /** 执行任务 */
    abstract fun executeJob(job: Job, onResult: (Job) -> Unit): Observable<Job>

    /** 适配缓存器 */
    abstract fun getCache(): JobStorage

    /** 任务序列化 */
    abstract fun serializeJob(job: Job): String

    /** 按id查询任务 */
    abstract fun findJob(id: String): Job

    /** 任务执行完毕 */
    abstract fun onJobFinished(job: Job)

    /**任务开始执行*/
    abstract fun onStarted()

    /**
     * 发布任务
     */
    fun saveJob(job: Job): Observable<String> {
        return Observable.create<String> {
            getCache().save(job.id, serializeJob(job))
            // When the worker is not running, the job is only cached, and a later resume queues it
            // from there.
            if (status == WorkerStatus.RUNNING) {
                queueSubject.onNext(job)
            }
            it.onNext(job.id)
        }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
    }

    /**
     * 恢复工作器
     */
    fun resume(): Observable<Unit> {
        return Observable
            .create<Unit> {
                // A second resume while RUNNING only emits Unit, so cached jobs are not queued
                // twice.
                if (status == WorkerStatus.PAUSED) {
                    status = WorkerStatus.RUNNING
                    val jobIdList = getCache().getAll()
                    jobIdList.forEach { jobId ->
                        val job = findJob(jobId)
                        val nowInstance = Calendar.getInstance()
                        nowInstance.add(Calendar.MONTH, -1)
                        // Discard rule: with a limit of 3, a job whose executeTimes is 4 is
                        // dropped and one at 3 is retried. A job is also dropped if its addTime is
                        // more than one month before now, or if isComplete is set.
                        if (job.executeTimes > getMaxExecuteTimes() || nowInstance.time.time > job.addTime || job.isComplete) {
                            discardJob(job)
                        } else {
                            queueSubject.onNext(job)
                        }
                    }
                    it.onNext(Unit)
                } else {
                    it.onNext(Unit)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * 抛弃任务
     */
    fun discardJob(job: Job) {
        getCache().remove(job.id)
        onJobFinished(job)
    }

    init {
        subscription = queueSubject
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .filter { status == WorkerStatus.RUNNING }
            .flatMap { job ->
                job.lastRunTime = System.currentTimeMillis()
                // The raised attempt count is saved before executing, so an interrupted run still
                // counts against the limit at the next resume.
                job.executeTimes++
                getCache().put(job.id, serializeJob(job))
                // onResult saves whatever Job the subclass reports. Errors are logged and
                // swallowed so that one failure does not end the queue subscription, and the
                // failed job stays in the cache.
                executeJob(job) {
                    getCache().put(job.id, serializeJob(it))
                }
                    .doOnError { e: Throwable -> Logger.e(e.localizedMessage) }
                    .onErrorResumeNext(Observable.empty<Job>())
            }
            .subscribe(
                this::discardJob,
                { e: Throwable ->
                    Logger.e(e.localizedMessage)
                }
            )
        resume().subscribe({ this.onStarted() }, { e: Throwable -> Logger.e(e.localizedMessage) })
    }

    /**
     * 暂停工作器
     */
    fun pause() {
        // This only gates new queue items. Executions already inside flatMap keep running, and
        // their results are still discarded when they finish.
        status = WorkerStatus.PAUSED
        // The queue subscription stays: its filter drops jobs while paused, and resume replays
        // them from the cache.
    }
}
