/*
 * Declares the video editor's HTTP endpoints as an interface that HttpClient turns into live
 * calls, reached through the lazy api value. The material, filter, text-to-voice,
 * speech-recognition and blacklist endpoints return the body as a raw String Observable and leave
 * parsing to callers. The work endpoints return ApiResponse-wrapped typed beans instead. Path
 * placeholders are filled from @Path arguments, @Query arguments are added as query parameters,
 * and @Body objects become the request body. Text-to-voice and speech recognition each have a
 * create call paired with a get call that takes a task id.
 */
package com.ixsatix.video.clip.edit.base

import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.GET
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.PUT
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.annotations.Query
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import com.ixsatix.shadowinterface.model.UpLoadWorkContent
import com.ixsatix.video.clip.edit.model.SpeechRecognitionBody

import io.reactivex.Observable

interface EditApi {

    /**
     * show_rule=1 is fixed in the path template, so every detail request carries it alongside the
     * substituted id.
     */
    @GET("v3/cms/materials/{id}?show_rule=1")
    fun getMaterialDetail(@Path("id") id: Int): Observable<String>
    /**
     * 获取某媒资下所有素材
     */
    @GET("v3/cms/materials")
    fun getMaterials(@Query("filter_id") id: String,@Query("page_size") pageSize: Int, @Query("page_num") pageIndex: Int): Observable<String>
    /**
     * 查看文字转语音音频任务
     */
    @GET("/v3/text_to_voice/tasks/{task_id}")
    fun getTextToVoiceTask(@Path("task_id") taskId: String): Observable<String>

    /**
     * 创建文字转语音音频任务
     */
    @POST("/v3/text_to_voice/tasks")
    fun createTextToVoiceTask(@Body params: Map<String, Any>): Observable<String>

    /**
     * 获取设备黑名单
     */
    @GET("/v3/ixsatix/app-custom-configs/search?code=device_blacklist&os=android")
    fun getDeviceBlacklist(@Query("os_version") systemSdk: Int,
                           @Query("build_model") model: String,
                           @Query("xvideo_sdk_version") xsdkVersion: String
    ): Observable<String>

    /**
     *保存项目
     */
    @PUT("/v3/users/{user_id}/works/{id}")
    fun updateWork(@Path("user_id") userId: Long, @Path("id") workId: Int, @Body content: UpLoadWorkContent): Observable<ApiResponse<UserRecordList>>

    /**
     * ids is sent as a single query value, so several ids must already be joined into that one
     * string. prepay is passed through unchanged as an Int.
     */
    @GET("/v3/users/{user_id}/works/{work_id}/risk_materials")
    fun getRiskMaterials(@Path("user_id") userId: Long, @Path("work_id") workId: Long,
                         @Query("prepay") prepay: Int,@Query("ids") ids: String): Observable<ApiResponse<RiskMaterialBean>>

    /**
     * 创建作品
     */
    @POST("/v3/users/{user_id}/works")
    fun createWork(@Path("user_id") userId: Long, @Body content: UpLoadWorkContent): Observable<ApiResponse<UserRecordList>>

    /**
     * 滤镜列表
     */
    @GET("v3/cms/filters")
    fun getFilters( @Query("position") position: Int,@Query("parent_id") parentId: Int): Observable<String>

    /**
     * 创建语音识别任务
     */
    @POST("v3/video/speech_recognition/tasks")
    fun createSpeechRecognitionTask(@Body body: SpeechRecognitionBody): Observable<String>

    /**
     * 查询识别任务
     * @param id 任务ID
     */
    @GET("v3/video/speech_recognition/tasks/{id}")
    fun getSpeechRecognitionTask(@Path("id")  id: String): Observable<String>

}
