package com.ixsatix.module.ttxs.imageedit.module.matting

/**
 * One background-removal job of MattingManager for the image at localPath: the server's matting id
 * once created, the state the pipeline fills step by step, and the result (the local path of the
 * cut-out image) once it succeeded.
 */
class MattingTask(val localPath: String) {

    var id: Int? = null

    var state: TaskState = TaskState()

    var result: TaskResult? = null

    class TaskState {
        var width: Int = 0
        var height: Int = 0
        var sourceUrl: String? = null
        var mattingId: Int? = null
        var resultUrl: String? = null
    }

    class TaskResult(val resultPath: String)

    override fun toString(): String = "MattingTask(localPath=$localPath, id=$id, result=${result?.resultPath})"
}
