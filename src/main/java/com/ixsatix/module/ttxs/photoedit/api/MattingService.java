/*
 * Declares the HTTP calls for server-side matting and common materials: creating a matting,
 * creating and querying its asynchronous tasks, updating it, and fetching materials by type. Path
 * placeholders are filled from the @Path arguments and request bodies from @Body, and each call
 * returns an Observable of ApiResponse around its payload.
 */
package com.ixsatix.module.ttxs.photoedit.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.photoedit.beans.Matting;
import com.ixsatix.module.ttxs.photoedit.beans.MattingRequest;

import io.reactivex.Observable;

/**
 * The async and update calls address a matting by matting_id, with async tasks nested under it and
 * queried by async_id.
 */
public interface MattingService {


    // 创建抠图接口
    @POST("/v2/mattings")
    Observable<ApiResponse<Matting>> createMatting(@Body MattingRequest mattingRequest);

    // 创建异步消抠图任务接口
    @POST("/v2/mattings/{matting_id}/asyncs")
    Observable<ApiResponse<Matting.MattingAsync>> createAsync(@Path("matting_id") int mattingId, @Body MattingRequest mattingRequest);

    // 修改抠图接口
    @PUT("/v2/mattings/{matting_id}")
    Observable<ApiResponse<Object>> refreshMatting(@Path("matting_id") int mattingId, @Body MattingRequest.MattingRefreshRequest mattingRequest);

    // 查询异步抠图任务接口
    @GET("/v2/mattings/{matting_id}/asyncs/{async_id}")
    Observable<ApiResponse<Matting.MattingAsyncResult>> queryAsyncResult(@Path("matting_id") int mattingId, @Path("async_id") int asyncId);

    // 获取公共素材
    @GET("/material/common")
    Observable<ApiResponse<String>> getCommonMaterial(@Query("type") String type);

}
