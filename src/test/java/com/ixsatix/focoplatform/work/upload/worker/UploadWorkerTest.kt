/*
 * Checks that UploadWorker still runs a job that is saved after the worker was paused and resumed.
 * A subclass keeps jobs in an in-memory store and records each run. It serializes a job as its id
 * and rebuilds the job from that id. The test waits until the worker reports RUNNING, pauses it,
 * resumes it, and saves one job. It then polls until the store is empty and checks that the job
 * ran exactly once and was removed.
 */
package com.ixsatix.focoplatform.work.upload.worker

import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The upload worker's queue: a job saved after the worker was paused (network lost) and resumed
 * (network back) still runs and leaves the cache.
 */
class UploadWorkerTest {

    private class TestJob(override val id: String) : Job()

    /**
     * The store keeps each serialized job under its job id, and save is the same as put.
     */
    private class MemoryStorage : JobStorage {
        val data = java.util.concurrent.ConcurrentHashMap<String, String>()
        override fun put(id: String, value: String) {
            data[id] = value
        }

        override fun save(id: String, value: String) = put(id, value)
        override fun remove(id: String) {
            data.remove(id)
        }

        /**
         * getAll returns the stored values. These are the serialized jobs, which here are their
         * ids, and findJob turns them back into jobs.
         */
        override fun getAll(): Set<String> = data.values.toSet()
    }

    private companion object {
        /** Kept outside the worker: its base class starts using them while it is being built. */
        val storage = MemoryStorage()
        /**
         * A copy-on-write list lets the worker add runs while the test thread reads the list.
         */
        val executed = CopyOnWriteArrayList<String>()
    }

    private class TestWorker : UploadWorker() {
        override fun getMaxExecuteTimes() = 3
        override fun executeJob(job: Job, onResult: (Job) -> Unit): Observable<Job> {
            executed.add(job.id)
            // Just emits the job and completes, so each run succeeds on its first try.
            return Observable.just(job)
        }

        override fun getCache(): JobStorage = storage
        override fun serializeJob(job: Job) = job.id
        override fun findJob(id: String): Job = TestJob(id)
        override fun onJobFinished(job: Job) {}
        override fun onStarted() {}
    }

    @Test
    fun jobSavedAfterPauseAndResumeRuns() {
        val worker = TestWorker()
        // The worker is not RUNNING as soon as it is built, so the test waits for that before
        // pausing it.
        while (worker.status != WorkerStatus.RUNNING) {
            Thread.sleep(20)
        }
        worker.pause()
        // blockingFirst waits for the resume to emit before the job is saved.
        worker.resume().blockingFirst()
        worker.saveJob(TestJob("job-1")).blockingFirst()

        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5)
        // Polls for up to 5 seconds and stops early once the finished job has left the store.
        while (storage.data.isNotEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        // Exactly one entry shows the job ran once and was not run again after it finished.
        assertEquals(listOf("job-1"), executed)
        assertEquals(emptyMap<String, String>(), storage.data)
    }
}
