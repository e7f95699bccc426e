/*
 * Declares the jigsaw module's HTTP endpoints. Each annotated method maps to a GET path and its
 * query parameters, and returns either an Observable over an ApiResponse envelope or, for border
 * widths, an HttpCall. JigsawRepository builds the implementation and unwraps the Observable
 * results.
 */
package com.ixsatix.module.jigsawpuzzle.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.jigsawpuzzle.modle.Jigsaw;
import com.ixsatix.module.jigsawpuzzle.modle.JigsawBorderWidthResourceList;
import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;

import io.reactivex.Observable;

import java.util.List;

public interface JigsawApi {

    @GET("v2/materials/count")
    Observable<ApiResponse<String>> getMaterialCount(@Query("pic_num") int num);

    @GET("material/common")
    HttpCall<JigsawBorderWidthResourceList> getBorderWidthResources(@Query("type") String type);


    @GET("v2/jigsaws")
    Observable<ApiResponse<List<JigsawFreeResource>>> getFreeJigsaws(@Query("type") String type);

    /**
     * Both overloads hit the same path with the same query name. Java picks this one for an int
     * timestamp and the next one for a long, so callers need no cast.
     */
    @GET("v2/jigsaws")
    Observable<ApiResponse<String>> getJigsawsModifiedSince(@Query("type") String type, @Query("latest_modified_at") int modified_at);

    @GET("v2/jigsaws")
    Observable<ApiResponse<String>> getJigsawsModifiedSince(@Query("type") String type, @Query("latest_modified_at") long modified_at);

    @GET("v2/jigsaws/buy")
    Observable<ApiResponse<List<Jigsaw>>> getBuyableJigsaws();
}
