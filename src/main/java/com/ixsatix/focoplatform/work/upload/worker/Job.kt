/*
 * Base for queued jobs: subclasses give the id, and these fields track timing, runs and
 * completion.
 */
package com.ixsatix.focoplatform.work.upload.worker

import java.io.Serializable

abstract class Job : Serializable {
    abstract val id: String
    var addTime = System.currentTimeMillis()

    /**
     * 已经执行次数,包含失败次数
     */
    var executeTimes = 0

    var lastRunTime = 0L

    var isComplete = false
}
