/*
 * Body of the OSS token request: one entry (md5 and file extension) per file to upload.
 */
package com.ixsatix.damfs.service.token

class DAMFSAliyunRequestModel {
    val files: MutableList<RequestItem> = mutableListOf()

    class RequestItem(val md5: String, val extension: String)
}
