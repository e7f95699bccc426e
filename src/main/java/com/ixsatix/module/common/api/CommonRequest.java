/*
 * Holds the CommonApi service built from the shared HttpClient and wraps its typed endpoints with
 * BaseRequest.transform. The ApiCall endpoints are reached through getApi.
 */
package com.ixsatix.module.common.api;

import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.foundations.framework.request.BaseRequest;
import com.ixsatix.shadowinterface.beans.app.AppConfigBean;
import com.ixsatix.shadowinterface.beans.upload.VideoTemplatePostBean;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import io.reactivex.Observable;

/**
 * 通用API请求类
 */
public class CommonRequest extends BaseRequest {
    /**
     * The field is static and is reassigned by every constructor call, so a direct new
     * CommonRequest() replaces the service that the singleton uses too.
     */
    private static CommonApi api;

    public CommonRequest() {
        api = createService(HttpClient.getInstance(), CommonApi.class);
    }

    public static CommonRequest getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class builds the instance on the first getInstance call, with class
     * initialization making that build happen once.
     */
    static final class InstanceHolder {
        static final CommonRequest instance = new CommonRequest();
    }

    public Observable<MaterialVideoV3> getMaterial(int id, int showRule) {
        return transform(api.getMaterialVideo(id, showRule));
    }


    public Observable<Object> postTemplateData(VideoTemplatePostBean data) {
        return transform(api.postVideoTemplate(data));
    }

    public CommonApi getApi() {
        return api;
    }

    public Observable<AppConfigBean> getAppConfig() {
        return transform(api.getAppConfig());
    }
}
