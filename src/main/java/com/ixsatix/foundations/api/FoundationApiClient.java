/*
 * Turns an ApiRequest, or a method, URL and parameter map, into a call on one of two
 * FoundationApiService instances and returns the result as an observable. The singleton is created
 * lazily, and its constructor builds both services from HttpConfig base URLs into static fields.
 * selectService then chooses between them by the request's host. POST and PUT send the body
 * parameters as JSON and keep the query parameters in the URL, while GET and DELETE send URL
 * parameters only.
 */
package com.ixsatix.foundations.api;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.base.BaseClient;
import com.ixsatix.foundations.framework.http.HttpConfig;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.evrinia.daydaytobusiness.modle.AliyunTokenResource;
import com.evrinia.daydaytobusiness.refactor.model.AliyunRequest;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FoundationApiClient extends BaseClient {

    private static FoundationApiService defaultService;
    private static FoundationApiService umsService;
    private static FoundationApiClient instance;

    /**
     * Both services use the same interface and differ only in the base URL they are created with.
     */
    private FoundationApiClient() {
        defaultService = createService(HttpConfig.getDefaultBaseUrl(), FoundationApiService.class);
        umsService = createService(HttpConfig.getUmsBaseUrl(), FoundationApiService.class);
    }

    private FoundationApiService selectService(String host) {
        FoundationApiService apiService;
        // TextUtils.equals accepts null, so a request with no host goes to the default service.
        if (TextUtils.equals(host, "ums")) {
            apiService = FoundationApiClient.umsService;
        } else {
            apiService = FoundationApiClient.defaultService;
        }

        return apiService;
    }

    public static FoundationApiClient getInstance() {
        if (instance == null) {
            instance = new FoundationApiClient();
        }
        return instance;
    }

    public Observable<Response<String>> execute(ApiRequest apiRequest){
        // getMethod must not be null here, because toUpperCase is called on it. For example,
        // "post" matches POST, while "PATCH" falls through to the GET branch.
        switch (apiRequest.getMethod().toUpperCase()) {
            case "POST":
                    return sendPost(apiRequest);
            case "PUT":
                return sendPut(apiRequest);
            case "DELETE":
                return sendDelete(apiRequest);
            default:
                return sendGet(apiRequest);
        }
    }

    /**
     * 请求阿里云上传凭证
     *
     * @param bucket bucket的名称
     * @param key    key的名称
     */
    public Observable<AliyunTokenResource> requestAliyunToken(final String bucket, final String key) {
        AliyunRequest aliyunRequest = new AliyunRequest(bucket, key, "mobile");
        // Token requests always go to the default service, never to the ums one.
        return unwrap(this.defaultService.postAliyunToken(aliyunRequest));
    }

    /**
     * 创建请求
     */
    public Observable<Response<String>> request(String method, String url, Map<String, Object> params) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setMethod(method.toUpperCase());
        apiRequest.setUrl(url);

        // All params become body parameters. For GET and DELETE the query map stays empty, so
        // sendGet and sendDelete fall back to these and send them in the URL.
        apiRequest.setBodyParams(params);

        switch (method.toUpperCase()) {
            case "POST":
                return sendPost(apiRequest);
            case "PUT":
                return sendPut(apiRequest);
            case "DELETE":
                return sendDelete(apiRequest);
            default:
                return sendGet(apiRequest);
        }
    }

    public Observable<Response<String>> sendGet(ApiRequest apiRequest) {
        Map<String, Object> params;
        // Example: with an empty query map and a body of {page=1}, page=1 is sent as a query
        // parameter. If both maps have entries, the body map is ignored.
        if (apiRequest.getQueryParams().size() == 0) {
            // 查询参数为空时使用 bodyParams
            params = apiRequest.getBodyParams();
        } else {
            params = apiRequest.getQueryParams();
        }
        FoundationApiService apiService = this.selectService(apiRequest.getHost());
        return transform(apiService.GET(apiRequest.getUrl(), params, apiRequest.getHeaders()));
    }

    public Observable<Response<String>> sendPost(ApiRequest apiRequest) {
        // The body map becomes a JSON request body while the query map still goes into the URL, so
        // both can be sent in one call.
        RequestBody request = RequestBody.create(MediaType.parse("application/json"), DefaultJsonHelper.getInstance().toJson(apiRequest.getBodyParams()));
        FoundationApiService apiService = this.selectService(apiRequest.getHost());
        return transform(apiService.POST(apiRequest.getUrl(), request, apiRequest.getQueryParams(), apiRequest.getHeaders()));
    }

    public Observable<Response<String>> sendPut(ApiRequest apiRequest) {
        // Same layout as sendPost; only the HTTP verb differs.
        RequestBody request = RequestBody.create(MediaType.parse("application/json"), DefaultJsonHelper.getInstance().toJson(apiRequest.getBodyParams()));
        FoundationApiService apiService = this.selectService(apiRequest.getHost());
        return transform(apiService.PUT(apiRequest.getUrl(), request, apiRequest.getQueryParams(), apiRequest.getHeaders()));
    }

    public Observable<Response<String>> sendDelete(ApiRequest apiRequest) {
        Map<String, Object> params;
        // Same fallback as sendGet: body parameters are used only when no query parameter has been
        // set.
        if (apiRequest.getQueryParams().size() == 0) {
            // 查询参数为空时使用 bodyParams
            params = apiRequest.getBodyParams();
        } else {
            params = apiRequest.getQueryParams();
        }
        FoundationApiService apiService = this.selectService(apiRequest.getHost());
        return transform(apiService.DELETE(apiRequest.getUrl(), params, apiRequest.getHeaders()));
    }
}
