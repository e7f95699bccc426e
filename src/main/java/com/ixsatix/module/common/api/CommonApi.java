/*
 * Declares the HTTP endpoints by annotation, with paths, path segments, query parameters and
 * bodies. CommonRequest turns them into a callable service. Most methods return ApiCall<String>
 * and leave the raw body for the caller to parse. Three methods return Observable<ApiResponse<T>>,
 * and CommonRequest unwraps those into typed observables. Several methods share the materials
 * endpoint and differ only in which query parameters they send.
 */
package com.ixsatix.module.common.api;

import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.DELETE;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.shadowinterface.beans.app.AppConfigBean;
import com.ixsatix.shadowinterface.beans.upload.VideoTemplatePostBean;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;
import com.evrinia.daydaytobusiness.modle.UpLoadFavoriteData;

import io.reactivex.Observable;

/**
 * 通用API接口定义
 */
public interface CommonApi {

    /**
     * The with_resource int is sent as-is as a query flag alongside the topic id path segment.
     */
    @GET("/v3/topics/{id}")
    ApiCall<String> getTopicDetails(@Path("id") int id, @Query("with_resource") int with_resource);

    /**
     * All eight int query parameters go out on every call, and the with_* values are passed
     * through unchanged.
     */
    @GET("/v3/cms/filters")
    ApiCall<String> getHighlightCategories(@Query("parent_id") int parent_id, @Query("position") int position, @Query("with_children") int with_children,
                            @Query("with_material_group") int with_material_group, @Query("with_material_group_num") int with_material_group_num,
                            @Query("with_material_num") int with_material_num, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * This uses the same paging and sort parameters as getTopicTemplates, scoped to one module
     * inside a topic.
     */
    @GET("/v3/topics/{topic_id}/modules/{module_id}/templets")
    ApiCall<String> getModuleTemplates(@Path("topic_id") int topicId, @Path("module_id") int moduleId, @Query("page_num") int pageNum,
                                @Query("page_size") int pageSize, @Query("sort") String sort);

    @GET("/v3/topics/{id}/templets")
    ApiCall<String> getTopicTemplates(@Path("id") int id, @Query("page_num") int page_num, @Query("page_size") int page_size, @Query("sort") String sort);

    /**
     * ids is a single String, so a list of ids must be joined by the caller before the call.
     */
    @GET("/v3/users/{user_id}/works/{work_id}/risk_materials")
    ApiCall<String> getRiskMaterials(@Path("user_id") int userId, @Path("work_id") int workId, @Query("prepay") int prepay, @Query("ids") String ids,
                               @Query("material_id") int materialId);

    /**
     * This endpoint is shared with getGroupMaterials and getHighlightResources. The query parameters
     * sent decide which materials come back.
     */
    @GET("v3/cms/materials")
    ApiCall<String> getMaterials(@Query("ids") String ids, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * position fills a path segment as a String, unlike the int ids used in the other paths.
     */
    @GET("/v3/exhibitions/{position}/modules")
    ApiCall<String> getExhibitionModules(@Path("position") String position, @Query("filter_id") int filter_id, @Query("page_num") int page_num,
                                   @Query("page_size") int page_size);

    /**
     * 给用户增加一个收藏
     */
    @POST("/v3/users/{user_id}/favorites")
    ApiCall<String> addFavorite(@Path("user_id") String user_id, @Body UpLoadFavoriteData favorites);

    /**
     * resource_ids is one string query value, and the user id is a String, as in addFavorite and
     * deleteFavorite.
     */
    @GET("/v3/users/{user_id}/favorites")
    ApiCall<String> getFavorites(@Path("user_id") String user_id, @Query("resource_ids") String resourceIds);

    /**
     * The response is typed, and CommonRequest.getAppConfig unwraps it.
     */
    @GET("/v3/app_config")
    Observable<ApiResponse<AppConfigBean>> getAppConfig();

    /**
     * 视频模板数据提交
     */
    @POST("/v2/tmp/datas")
    Observable<ApiResponse<Object>> postVideoTemplate(@Body VideoTemplatePostBean videoTemplatePostBean);

    /**
     * 数据状态接口
     */
    @GET("v1/data_status")
    ApiCall<String> getDataStatus();

    /**
     * This hits the same materials endpoint as getMaterials but selects by group_id.
     */
    @GET("v3/cms/materials")
    ApiCall<String> getGroupMaterials(@Query("group_id") String groupId, @Query("page_num") int page_num, @Query("page_size") int page_size);


    /**
     * This sends filter_id together with an int group_id to the same materials endpoint.
     */
    @GET("/v3/cms/materials")
    ApiCall<String> getHighlightResources(@Query("filter_id") String filterId, @Query("group_id") int groupId, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 删除收藏
     */
    @DELETE("/v3/users/{user_id}/favorites/{id}")
    ApiCall<String> deleteFavorite(@Path("user_id") String user_id, @Path("id") String id);

    /**
     * The typed single-material response is consumed by CommonRequest.getMaterial.
     */
    @GET("/v3/cms/materials/{id}")
    Observable<ApiResponse<MaterialVideoV3>> getMaterialVideo(@Path("id") int id, @Query("show_rule") int show_rule);
}
