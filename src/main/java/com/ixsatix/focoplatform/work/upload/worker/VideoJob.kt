/*
 * Holds one video upload's local paths and the results filled in while it runs: preview size,
 * duration, both URLs and the work id.
 */
package com.ixsatix.focoplatform.work.upload.worker

class VideoJob constructor(
    /**
     *  用于标记workId
     */
    var sourceId : Int=0,
    /**
     * 上传视频路径
     */
    var videoPath: String = "",
    /**
     * 上传视频预览图路径
     */
    var previewPath: String = ""
) : Job() {
    var previewWidth = 0
    var previewHeight = 0
    var videoDuration: Long = 0
    var workId: Long = 0
    /**
     * Stays null until uploaded; the worker skips any upload whose URL is already set.
     */
    var previewUrl: String? = null
    var videoUrl: String? = null

    override lateinit var id: String

    init {
        // Ten characters, each picked at random from the char range '0' to 'z'.
        id = (1..10).map { ('0'..'z').random() }.joinToString("")
    }

    override fun toString(): String {
        return "VideoJob(sourceId=$sourceId,addTime=${addTime}, videoPath='$videoPath',executeTimes=${executeTimes},lastRunTime=$lastRunTime,previewPath='$previewPath', previewWidth=$previewWidth, previewHeight=$previewHeight, videoDuration=$videoDuration, workId=$workId, previewUrl=$previewUrl, videoUrl=$videoUrl, id='$id',isComplete=${isComplete})"
    }


}
