/*
 * Declares the HTTP endpoints for a user's works. Each takes the user id in the path and returns
 * the reply wrapped in Response inside an Observable.
 */
package com.ixsatix.focoplatform.work.upload.worker.service

import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.GET
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.PUT
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.Response
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import io.reactivex.Observable

interface WorkApi {

    /**
     * Reads the single work identified by contentId.
     */
    @GET("/v3/users/{user_id}/works/{id}")
    fun getWorkContent(@Path("user_id") userId: Int, @Path("id") contentId: Long): Observable<Response<UserRecordList>>

    /**
     * Sends contentBean as the new state of the existing work contentId.
     */
    @PUT("/v3/users/{user_id}/works/{id}")
    fun updateWorkContent(@Path("user_id") userId: Int, @Path("id") contentId: Long, @Body contentBean: UserRecordList): Observable<Response<UserRecordList>>

    /**
     * Has no work id in the path; the body is posted to the user's works collection.
     */
    @POST("/v3/users/{user_id}/works")
    fun addWorkContent(@Path("user_id") userId: Int, @Body contentBean: UserRecordList): Observable<Response<UserRecordList>>
}
