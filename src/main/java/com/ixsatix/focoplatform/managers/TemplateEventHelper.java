/*
 * Builds a template post from an event's data items, uploads each non-empty image path to cloud
 * storage, and then submits the post with the returned URLs. postTemplateEvent starts the chain at
 * index 0; uploadDataItem and uploadNextOrSubmit call each other, moving one index forward after
 * each upload finishes, so uploads run strictly in order. The same images list and post bean are
 * shared along the whole chain. Failed uploads are logged and skipped, and if no image URL was
 * collected nothing is sent.
 */
package com.ixsatix.focoplatform.managers;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.module.common.api.CommonRequest;
import com.ixsatix.shadowinterface.beans.upload.VideoTemplatePostBean;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理模板事件：上传其中的图片后发送到服务器上进行保存。
 */
public class TemplateEventHelper {
    /**
     * Both callbacks are empty, so the caller never learns whether the submit worked.
     */
    private static void submitTemplate(VideoTemplatePostBean templatePostBean) {

        CommonRequest.getInstance().postTemplateData(templatePostBean).subscribe(new ApiObserver<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * 拿到模板数据之后，逐个上传其中的图片，再提交模板数据
     */
    @SuppressLint("CheckResult")
    public static void postTemplateEvent(String templateId, final EventEntity eventEntity) {

        // Besides skipping empty events, this keeps uploadDataItem from reading index 0 of an
        // empty list.
        if (null == eventEntity.mDatas || eventEntity.mDatas.isEmpty()) {
            return;
        }

        Log.e(">>>TemplateEvent>>>", "postTmpData");
                final VideoTemplatePostBean templatePostBean = new VideoTemplatePostBean();
                //create
                templatePostBean.userId = 0;
                VideoTemplatePostBean.TemplateContentBean contentBean = new VideoTemplatePostBean.TemplateContentBean();
                // Integer.valueOf throws NumberFormatException for a templateId that is not a
                // decimal integer, before any upload starts.
                contentBean.materialId = Integer.valueOf(templateId);

                templatePostBean.content = contentBean;

                ArrayList<VideoTemplatePostBean.TemplateContentImageBean> images = new ArrayList<>();

                uploadDataItem(0, eventEntity.mDatas, images, templatePostBean);

    }

    /**
     * 上传指定数据项中的图片，然后继续处理下一项
     */
    private static void uploadDataItem(int index, List<EventEntity.Data> dataList, ArrayList<VideoTemplatePostBean.TemplateContentImageBean> images, final VideoTemplatePostBean templatePostBean) {
        final String path = dataList.get(index).mData;

        // Non-image items and empty paths get no upload but still move the chain forward.
        if (!TextUtils.isEmpty(path) && dataList.get(index).mType == EventEntity.Data.DataType.TYPE_IMAGE) {
            CloudUploader.getInstance().upload(path, CloudStorage.CloudStorageRequest.newWorksElements(path), null).subscribe(new ApiObserver<CloudStorage>() {
                @Override
                public void onSuccess(CloudStorage cloudStorage) {
                    VideoTemplatePostBean.TemplateContentImageBean imageTemp = new VideoTemplatePostBean.TemplateContentImageBean();
                    imageTemp.url = cloudStorage.fileUrl;
                    images.add(imageTemp);
                    uploadNextOrSubmit(index, dataList, images, templatePostBean);
                }

                @Override
                public void onFailure(ApiException throwable) {
                    Log.e("TemplateEventHelper", "onFailure: ", throwable);
                    // A failed upload still advances, so one bad image does not stop the remaining
                    // items.
                    uploadNextOrSubmit(index, dataList, images, templatePostBean);
                }
            });
        } else {
            uploadNextOrSubmit(index, dataList, images, templatePostBean);
        }
    }

    private static void uploadNextOrSubmit(int index, List<EventEntity.Data> dataList, ArrayList<VideoTemplatePostBean.TemplateContentImageBean> images, final VideoTemplatePostBean templatePostBean) {
        // Example: with three items, indexes 0 and 1 move on to the next item, and index 2, the
        // last, leads to the submit.
        if (index < dataList.size() - 1) {
            uploadDataItem(index + 1, dataList, images, templatePostBean);
        } else {
            // When no image uploaded successfully, the post is dropped.
            if (images.isEmpty()) {
                return;
            }
            templatePostBean.content.images = images;
            submitTemplate(templatePostBean);
        }
    }

}
