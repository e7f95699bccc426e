/*
 * Listener of one works upload (DAMFSWorksUploader): start, progress in percent, the work the server
 * stored, or a failure whose flag tells that the upload was cancelled.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.module.ttxs.imageedit.works.WorksModel

interface UploadCallback {

    fun onStart()

    fun onProgress(pct: Float)

    fun onSuccess(worksModel: WorksModel)

    fun onFailure(msg: String, cancelled: Boolean)
}
