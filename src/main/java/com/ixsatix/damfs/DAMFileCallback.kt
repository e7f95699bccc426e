/*
 * Outcome of a DAM file download (DAMFile.download): progress from 0 to 1, then the downloaded
 * items with their local paths, or a failure message.
 */
package com.ixsatix.damfs

interface DAMFileCallback {
    fun onProgress(progress: Float)
    fun onSuccess(items: List<DAMFileItemModel>)
    fun onFailure(msg: String?)
}
