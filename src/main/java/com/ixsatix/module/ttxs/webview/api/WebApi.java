/*
 * Declares the web module's HTTP endpoints as annotated methods, each returning an Observable of
 * ApiResponse; WebRepository turns them into a live client. Query values come from method
 * parameters, while deleteArticleComment sends its model as the request body.
 */
package com.ixsatix.module.ttxs.webview.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.HTTP;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.foundations.sdk.http.annotations.QueryMap;
import com.ixsatix.module.ttxs.webview.modle.ArticleCommentModel;
import com.evrinia.daydaytobusiness.modle.InviteInfo;
import com.evrinia.daydaytobusiness.modle.Material;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface WebApi {

    @POST("/user/msg/read")
    Observable<ApiResponse<String>> markMessageRead(@Query("msg_id") int msgId, @Query("type") String type);

    /**
     * Declared through the generic HTTP annotation so that a DELETE request can carry the comment
     * as its body.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "/article/comment")
    Observable<ApiResponse<String>> deleteArticleComment(@Body ArticleCommentModel comment);

    /**
     * Sends q, page_num and page_size, plus every entry of params, as query parameters.
     */
    @GET("/v3/cms/materials")
    Observable<ApiResponse<List<MaterialVideoV3>>> searchMaterialVideos(@Query("q") String q, @Query("page_num") int pageNum,
                                                     @Query("page_size") int pageSize, @QueryMap Map<String, String> params);

    @GET("v2/materials/buy")
    Observable<ApiResponse<List<Material>>> getBuyMaterials();

    @GET("/user/invite/mobile/info")
    Observable<ApiResponse<InviteInfo>> getInviteInfo();

}
