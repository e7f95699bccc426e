package com.ixsatix.module.common.api;

import com.ixsatix.foundations.framework.http.ApiUrls;
import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * 数据源: the API interfaces of the home, topic, highlight, tutorial and preview screens, on the
 * environment's api base URL. Each request answers the raw JSON string for the caller to check and
 * parse.
 */
public class ApiDataSource {

    private final CommonApi api;
    private final TemplateService templateService;

    private ApiDataSource() {
        HttpClient client = HttpClient.getInstance().withBaseUrl(ApiUrls.getApiBaseUrl());
        api = client.create(CommonApi.class);
        templateService = client.create(TemplateService.class);
    }

    /**
     * Holder idiom: built on the first call, when the environment bridge can answer.
     */
    private static final class InstanceHolder {
        static final ApiDataSource instance = new ApiDataSource();
    }

    public static ApiDataSource getInstance() {
        return InstanceHolder.instance;
    }

    public CommonApi getApi() {
        return api;
    }

    public TemplateService getService() {
        return templateService;
    }

    public TemplateService getTemplateService() {
        return templateService;
    }
}
