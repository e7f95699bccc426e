/*
 * Declares HTTP endpoints through annotations from the foundations http package. It has fixed
 * routes for configs and Aliyun upload tokens, plus four generic verbs whose full URL, query map
 * and header map come from each call. FoundationApiClient uses the generic verbs and
 * postAliyunToken. Results are returned either as observables or as Call objects.
 */
package com.ixsatix.foundations.api;

import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.DELETE;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.HeaderMap;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.foundations.sdk.http.annotations.QueryMap;
import com.ixsatix.foundations.sdk.http.annotations.Url;
import com.evrinia.daydaytobusiness.modle.AliyunTokenResource;
import com.evrinia.daydaytobusiness.refactor.model.AliyunRequest;
import com.evrinia.daydaytobusiness.refactor.model.Config;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface FoundationApiService {

    @GET("/v2/configs")
    Observable<Response<Config>> getConfigs(@Query("codes") String codes, @Query("app_channel") String app_channel);

    @POST("v2/uptokens/aliyun")
    Observable<Response<AliyunTokenResource>> postAliyunToken(@Body AliyunRequest aliyunRequest);

    @POST("v2/uptokens/aliyun")
    Call<String> getAliyunToken(@Body AliyunRequest aliyunRequest);

    @GET
    Call<ResponseBody> downloadFileSync(@Url String url);

    @GET
    Observable<Response<String>> GET(@Url String url, @QueryMap Map<String, Object> queryParams, @HeaderMap() Map<String, Object> headerMap);

    @POST
    Observable<Response<String>> POST(@Url String url, @Body RequestBody requestBody, @QueryMap Map<String, Object> queryParams, @HeaderMap() Map<String, Object> headerMap);

    @PUT
    Observable<Response<String>> PUT(@Url String url, @Body RequestBody requestBody, @QueryMap Map<String, Object> queryParams, @HeaderMap() Map<String, Object> headerMap);

    @DELETE
    Observable<Response<String>> DELETE(@Url String url, @QueryMap Map<String, Object> queryParams, @HeaderMap() Map<String, Object> headerMap);
}
