/*
 * DAMFS file service: temporary OSS credentials for the files of an upload, and the upload status
 * of a file record.
 */
package com.ixsatix.damfs.service

import com.ixsatix.damfs.service.token.DAMFSAliyunRequestModel
import com.ixsatix.damfs.service.token.DAMFSAliyunTokenModel
import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.PUT
import com.ixsatix.foundations.sdk.http.annotations.Path
import okhttp3.RequestBody

interface DAMFSApiService {

    /**
     * One credential per requested file, in the order of the request.
     */
    @POST("/v3/damfs/uptokens/aliyun")
    fun getAliyunTokens(@Body request: DAMFSAliyunRequestModel): ApiCall<List<DAMFSAliyunTokenModel>>

    @PUT("/v3/damfs/files/{file_id}/upload_status")
    fun updateUploadStatus(@Path("file_id") fileId: Long, @Body body: RequestBody): ApiCall<String>
}
