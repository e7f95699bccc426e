package com.ixsatix.module.ttxs.imageedit.module.matting

import com.ixsatix.foundations.sdk.log.Logger

/** Records where each matting task stands: started, finished or failed with a message. */
class TaskStatusNotifier {

    fun notifyStart(task: MattingTask) {
        Logger.log(TAG, "start: $task")
    }

    fun notifyFinish(task: MattingTask) {
        Logger.log(TAG, "finish: $task")
    }

    fun notifyError(message: String, task: MattingTask) {
        Logger.log(TAG, "error: $message, $task")
    }

    companion object {
        private const val TAG = "MattingTaskStatus"
    }
}
