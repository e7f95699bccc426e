/*
 * Declares the module's HTTP endpoints. Each annotation names the method and path, @Path values
 * fill the braces in the path, and @Query values become query parameters. Most calls return an
 * Observable of the server's ApiResponse envelope, which VideoTemplateService unwraps, while
 * getRiskMaterials returns a raw HttpCall of the body as a String. Users, works and CMS materials
 * are the resources addressed.
 */
package com.ixsatix.module.ttxs.video.template.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.beans.video.FilterBean;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;

import io.reactivex.Observable;

import java.util.List;

public interface VideoTemplateApi {

    /**
     * Material ids and the ids value travel as query strings, and the reply is not wrapped in
     * ApiResponse.
     */
    @GET("/v3/users/{user_id}/works/{work_id}/risk_materials")
    HttpCall<String> getRiskMaterials(
            @Path("user_id") int uid,
            @Path("work_id") int workId,
            @Query("material_id") String materialIds,
            @Query("ids") String fromTo
    );

    /**
     * 获取模板筛选标签接口
     */
    @GET("v3/cms/filters")
    Observable<ApiResponse<List<FilterBean>>> getFilters(
            @Query("position") int position,
            @Query("parent_id") int parentId
    );

    /**
     * 特定id的模板
     */
    @GET("v3/cms/materials/{id}")
    Observable<ApiResponse<MaterialBean>> getMaterial(@Path("id") long id);

    /**
     * 更新作品
     */
    @PUT("/v3/users/{user_id}/works/{id}")
    Observable<ApiResponse<UserRecordList>>
    updateWork(@Path("user_id") long userId, @Path("id") long id, @Body
            UpLoadWorkContent workContent);

    /**
     * 创建作品
     */
    @POST("/v3/users/{user_id}/works")
    Observable<ApiResponse<UserRecordList>> createWork(@Path("user_id") long userId, @Body UpLoadWorkContent workContent);

    /**
     * 获取模板列表接口
     */
    @GET("v3/cms/materials")
    Observable<ApiResponse<List<MaterialBean>>> getMaterials(
            @Query("filter_id") String filterIds,
            @Query("page_size") int pageSize,
            @Query("page_num") int page
    );
}
