/*
 * Told of every upload status change of a DAM file (DAMFSUploader.notifyFileStatus).
 */
package com.ixsatix.damfs

internal interface DAMFileStatusObserver {
    fun onFileStatusChanged(status: DAMFileUploadStatus, file: DAMFile)
}
