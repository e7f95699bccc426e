/*
 * Names the two states a worker can be in: running or paused.
 */
package com.ixsatix.focoplatform.work.upload.worker

enum class WorkerStatus {
    RUNNING,PAUSED
}
