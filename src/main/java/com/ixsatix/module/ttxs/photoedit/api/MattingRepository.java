/*
 * Single access point for the matting and common-material endpoints. The one instance builds a
 * MattingService from the shared HttpManager client. Each public method calls one service method
 * and passes its ApiResponse observable through the inherited handleResponse, which yields an
 * Observable of the payload type.
 */
package com.ixsatix.module.ttxs.photoedit.api;

import com.ixsatix.foundations.framework.http.HttpManager;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.photoedit.beans.Matting;
import com.ixsatix.module.ttxs.photoedit.beans.MattingRequest;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

public class MattingRepository extends BaseRepository {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static MattingRepository instance;
    /**
     * Static but assigned in the constructor, so it is set once getInstance has run.
     */
    private static MattingService service;

    private MattingRepository() {
        service = createService(HttpManager.getClient(), MattingService.class);
    }

    public static MattingRepository getInstance() {
        if (null == instance) {
            instance = new MattingRepository();
        }
        return instance;
    }

    /**
     * The OkHttpClient of the app's API client, for plain requests to full addresses.
     */
    public OkHttpClient getHttpClient() {
        return HttpManager.getClient().getOkHttpClient();
    }

    public Observable<Matting.MattingAsyncResult> queryAsyncResult(int mattingId, int asyncId) {
        return handleResponse(service.queryAsyncResult(mattingId, asyncId));
    }

    public Observable<Object> refreshMatting(int mattingId, MattingRequest.MattingRefreshRequest refreshRequest) {
        return handleResponse(service.refreshMatting(mattingId, refreshRequest));
    }

    public Observable<Matting.MattingAsync> createAsync(int mattingId, MattingRequest mattingRequest) {
        return handleResponse(service.createAsync(mattingId, mattingRequest));
    }

    public Observable<Matting> createMatting(MattingRequest mattingRequest) {
        return handleResponse(service.createMatting(mattingRequest));
    }

    /**
     * The type value is forwarded unchanged as the type query parameter.
     */
    public Observable<String> getCommonMaterial(@Query("type") String type) {
        return handleResponse(service.getCommonMaterial(type));
    }


}
