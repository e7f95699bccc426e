/*
 * Lazily created single instance that builds the VideoTemplateApi client from the shared
 * HttpManager and exposes its calls. Each Observable passes through BaseApi's transform, so
 * callers get the payload type instead of the ApiResponse wrapper.
 */
package com.ixsatix.module.ttxs.video.template.api;

import com.ixsatix.foundations.framework.http.HttpManager;
import com.ixsatix.foundations.framework.api.BaseApi;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.beans.video.FilterBean;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;

import io.reactivex.Observable;

import java.util.List;

/**
 * @description api 对外提供的服务类
 */

public class VideoTemplateService extends BaseApi {

    /**
     * Static and assigned in the private constructor, so it is set once getInstance has run the
     * first time.
     */
    private static VideoTemplateApi api;
    private static VideoTemplateService service;

    private VideoTemplateService() {
        api = createService(HttpManager.getInstance(), VideoTemplateApi.class);
    }

    public static VideoTemplateService getInstance() {
        // Created on the first call and reused afterwards.
        if (service == null) {
            service = new VideoTemplateService();
        }

        return service;
    }

    public HttpCall<String> getRiskMaterials(int workId, String from, String to) {
        return api.getRiskMaterials(workId, 0, from, to);
    }

    /**
     * 获取指定id的素材详情
     */
    public Observable<MaterialBean> getMaterial(long id) {
        return transform(api.getMaterial(id));
    }

    /**
     * 更新作品，成功后返回一个作品对象
     */
    public Observable<UserRecordList> updateWork(long userId, long id, UpLoadWorkContent content) {
        return transform(api.updateWork(userId, id, content));
    }


    public Observable<UserRecordList> createWork(long userId, UpLoadWorkContent content) {
        return transform(api.createWork(userId, content));
    }

    /**
     * @param filterIds 筛选id，多个id逗号隔开
     * @param size      分页每页展示大小
     * @param page      分页页码
     */
    public Observable<List<MaterialBean>> getMaterials(String filterIds, int size, int page) {
        // filterIds is one comma-separated string, such as "3,7" for two filters; size and page go
        // straight into page_size and page_num.
        return transform(api.getMaterials(filterIds, size, page));
    }

    /**
     * 获取模板筛选标签
     */
    public Observable<List<FilterBean>> getFilters() {
        // The filter list is always requested with position 13 and parent id 0.
        return transform(api.getFilters(13, 0));
    }
}
