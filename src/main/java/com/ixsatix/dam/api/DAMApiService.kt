/*
 * DAM (digital asset management) API: the user's repositories and their contents (works, purchased
 * templates, materials), content details, adding to and deleting from a repository.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.RepoBean
import com.ixsatix.dam.bean.ResMaterialDetailBean
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.dam.bean.req.AddToPersonalRepoReq
import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.DELETE
import com.ixsatix.foundations.sdk.http.annotations.Field
import com.ixsatix.foundations.sdk.http.annotations.GET
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.annotations.Query
import com.ixsatix.foundations.sdk.http.annotations.QueryMap
import io.reactivex.Observable

internal interface DAMApiService {

    /**
     * One page of a repository's contents; the page info comes in the x-pagination header.
     */
    @GET("/v3/dam/contents")
    fun getContentData(@QueryMap params: Map<String, String>): Observable<ApiResponse<List<ResourcesBean>>>

    @GET("/v3/dam/editor/contents")
    fun getEditorContent(@QueryMap params: Map<String, String>): Observable<ApiResponse<List<ResourcesBean>>>

    @GET("/v3/dam/repositories")
    fun getRepos(): Observable<ApiResponse<List<RepoBean>>>

    @POST("/v3/dam/contents")
    fun addToPersonalRepo(@Body req: AddToPersonalRepoReq): ApiCall<String>

    /**
     * Moves the contents of the guest uid to the signed-in user.
     */
    @POST("/v3/dam/repositories/sync")
    fun syncMaterials(@Field("user_id") uid: String): Observable<ApiResponse<String>>

    @GET("/v3/dam/contents/{id}")
    fun getMaterialContentDetail(@Path("id") id: Long): Observable<ApiResponse<ResMaterialDetailBean>>

    @DELETE("/v3/dam/repositories/{repository_id}/contents")
    fun deleteMaterials(@Path("repository_id") repoId: Long, @Query("ids") ids: String): Observable<ApiResponse<String>>
}
