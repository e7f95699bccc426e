/*
 * Singleton wrapper over ImageMarkService that turns JSON strings into request bodies and enqueues
 * template create and update calls. Results come back only through the given ApiCallback.
 */
package com.ixsatix.module.ttxs.imageedit.common.network;

import com.ixsatix.foundations.framework.http.HttpManager;
import com.ixsatix.foundations.framework.service.BaseService;
import com.ixsatix.foundations.sdk.http.ApiCallback;
import com.ixsatix.module.ttxs.imageedit.bean.MarkWorkUploadResponseBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ImageMarkApiClient extends BaseService {

    private static final String TAG = ImageMarkApiClient.class.getSimpleName();

    private final ImageMarkService api;

    private ImageMarkApiClient() {
        // Builds the service proxy from the shared HttpManager once, when the holder class is
        // first loaded.
        this.api = createService(HttpManager.getInstance(), ImageMarkService.class);
    }

    public static ImageMarkApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: class initialization creates the instance lazily and once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static final ImageMarkApiClient INSTANCE = new ImageMarkApiClient();
    }

    /**
     * 设置模板数据
     *
     * @param templateId 图片模板 id
     * @param json       数据
     */
    public void updateTemplate(long templateId, String json, ApiCallback<Object> callback) {
        // Sends the JSON string unchanged as the request body, with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        api.updateTemplate(templateId, requestBody).enqueue(callback);
    }

    /**
     * 上传创建模板
     */
    public void createTemplate(String json, ApiCallback<MarkWorkUploadResponseBean> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        api.createTemplate(requestBody).enqueue(callback);
    }


}
