/*
 * Wraps the metadata JSON of a DAM file as the body of the create/update call.
 */
package com.ixsatix.damfs.service.metadata

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object MetaDataRequestBodyFactory {
    fun create(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
}
