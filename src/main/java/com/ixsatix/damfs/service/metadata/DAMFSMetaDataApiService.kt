/*
 * DAMFS file records: the metadata JSON of a file (e.g. an editor work), created once and then
 * updated under the id the server gave it.
 */
package com.ixsatix.damfs.service.metadata

import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.PUT
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.annotations.Query
import okhttp3.RequestBody

interface DAMFSMetaDataApiService {

    @POST("/v3/damfs/files")
    fun createMetaData(@Body body: RequestBody, @Query("file_token") fileToken: String): ApiCall<String>

    @PUT("/v3/damfs/files/{file_id}")
    fun updateMetaData(@Path("file_id") fileId: Long, @Body body: RequestBody): ApiCall<String>
}
