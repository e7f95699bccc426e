/*
 * Outcome of a DAM file upload (DAMFile.uploadFileWithAttributes): the metadata response of the
 * server, or an error telling whether the upload was cancelled.
 */
package com.ixsatix.damfs

interface UploadListener {
    fun onSuccess(token: String)
    fun onError(isCancel: Boolean, errorMsg: String)
}
