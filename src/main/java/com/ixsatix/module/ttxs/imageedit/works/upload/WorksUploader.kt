/*
 * Schedules works uploads (implemented by DAMFSWorksUploader): foreground and background starts and
 * the cancels keyed by a work's local id.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

interface WorksUploader {

    fun startBackgroundUpload(worksUploadBean: IWorksUploadBean, callback: UploadCallback?, backgroundTaskId: Long)

    fun startUpload(worksUploadBean: IWorksUploadBean, callback: UploadCallback?, isBackgroundUpload: Boolean)

    fun cancelCurrentIfMatch(localWorkId: String)

    fun cancelByLocalWorkId(localWorkId: String)
}
