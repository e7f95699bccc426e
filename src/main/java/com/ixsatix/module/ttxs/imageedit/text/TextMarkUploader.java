/*
 * Renders a custom text element to a PNG, uploads it to cloud storage and saves the element as a
 * custom text mark tied to that picture. renderAndUpload picks the element or its text-stick top
 * group, clones it, unhides it and renders it on the task executor. On upload success,
 * saveTextMark records the picture URL on the live element, serializes a clone, and either
 * refreshes an existing custom mark or uploads a new one. A static map shared by all calls links
 * record ids to the custom ids the server returns, so later saves of the same record reuse the id
 * instead of creating another mark.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import android.net.Uri;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.CustomMarkBean;
import com.ixsatix.module.ttxs.imageedit.common.data.CustomMarkDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class TextMarkUploader {

    /**
     * Keys are record ids; a null value marks a record whose new-mark upload has started but has
     * no custom id yet. Every access synchronizes on the map itself, because saves run on executor
     * threads.
     */
    private static final HashMap<String, Integer> customIdByRecordId = new HashMap<>();

    /**
     * 上传自定义文字元素
     */
    public static void uploadEffectInBackground(final BaseElement element) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                renderAndUpload(element);
            }
        });
    }

    /**
     * Example result: "text-" followed by a 36-character random UUID.
     */
    public static String generateRecordId() {
        String recordId = "text-" + UUID.randomUUID().toString();
        return recordId;
    }

    private static String getTextPictureDir() {
        return StoragePaths.photoEditDir + File.separator + "text_picture";
    }

    /**
     * The path is the text picture directory joined with the URI's host and path parts.
     */
    private static String toCacheFile(String file) {
        Uri uri = Uri.parse(file);
        File targetFile = new File(getTextPictureDir(), uri.getHost() + uri.getPath());
        return targetFile.getAbsolutePath();
    }

    private static void renderAndUpload(final BaseElement element) {
        if (null == element) return;

        BaseGroupElement topGroup = element.getTopGroupElement();
        // Elements inside any group other than a text-stick group are not uploaded; ungrouped
        // elements and text-stick members continue.
        if (topGroup != null && !(topGroup instanceof TextStickGroupElementModel)) {
            return;
        }

        BaseElement clonedElement = element.clone();
        // A text inside a text-stick group is rendered as its whole group, so the picture shows
        // the full sticker.
        if (element instanceof TextElementModel
            && element.getTopGroupElement() instanceof TextStickGroupElementModel) {
            clonedElement = element.getTopGroupElement().clone();
        }

        // 仅素材上传
        int oldMarkId = clonedElement.getMarkId();
        // Only elements with a positive mark id are saved. The check uses the clone, which for a
        // text-stick member means the group's mark id.
        if (oldMarkId <= 0) return;

        // 图片上传基于渲染图片的位置和大小，先刷新位置和大小
        TextElementUtils.refreshElementLayout(clonedElement);

        // 设置为显示
        clonedElement.setHidden(false);
        // The clone and, for groups, every nested child are unhidden, so hidden parts still appear
        // in the rendered picture.
        if (clonedElement instanceof BaseGroupElement) {
            for (BaseElement child: ((BaseGroupElement) clonedElement).getAllElements(true)) {
                child.setHidden(false);
            }
        }
        // The file is named by the current time in milliseconds.
        String file = toCacheFile(System.currentTimeMillis() + ".png");
        TextRendererHelper.saveTextElementEffectImage(clonedElement, file);

        CloudUploader.getInstance().upload(
            file,
            CloudStorage.CloudStorageRequest.newWorksElements(file),
            null
        )
        .subscribe(new ApiObserver<CloudStorage>() {

            @Override
            public void onSuccess(final CloudStorage cloudStorage) {
                // Saving moves back onto the task executor and uses the live element, or its
                // text-stick top group, rather than the rendered clone, so the new effect URL and
                // ids land on the element being edited.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String fileUrl = cloudStorage.fileUrl;
                        // An empty URL ends the flow without saving.
                        if (!TextUtils.isEmpty(fileUrl)) {
                            saveTextMark(
                                    fileUrl,
                                    (element.getTopGroupElement() instanceof TextStickGroupElementModel)
                                            ? element.getTopGroupElement() : element
                            );
                        }
                    }
                });
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * 保存自定义文字元素
     */
    public static void saveTextMark(String pictureUrl, final BaseElement element) {
        // The picture URL is set on the passed element first, and a clone of that element is
        // serialized afterwards.
        element.setEffect(pictureUrl);
        String recordId = element.getRecordId();
        int customId = element.getCustomId();

        // With no custom id on the element, the map decides. A stored id is reused; otherwise the
        // record id is renewed if it is empty or already pending, and the record is marked pending
        // with null. For example, two saves of record r1 before the server replies: the first
        // marks r1 pending, and the second finds r1 present with null and switches to a fresh id.
        if (customId <= 0) {
            synchronized (customIdByRecordId) {
                Integer temp = customIdByRecordId.get(recordId);
                customId = (null == temp) ? 0: temp;
                element.setCustomId(customId);

                if (customId <= 0 && (TextUtils.isEmpty(element.getRecordId()) || customIdByRecordId.containsKey(recordId))) {
                    recordId = generateRecordId();
                    element.setRecordId(recordId);
                }
                if (customId <= 0) {
                    customIdByRecordId.put(recordId, null);
                }
            }
        }
        final String finalRecordId = recordId;

        int starMarkId = element.getMarkId();
        BaseElement clonedElement = element.clone();
        TextElementUtils.refreshElementLayout(clonedElement);
        String newRecord = serializeElement(clonedElement);
        // 创建临时 ImageMarkResourceBean 对象缓存最新字段
        final ImageMarkResourceBean resourceBean = new ImageMarkResourceBean();
        resourceBean.setMarkId(starMarkId);
        resourceBean.setCustomId(customId);
        resourceBean.setPicture(pictureUrl);
        resourceBean.setRecordId(recordId);
        resourceBean.setRecord(newRecord);
        resourceBean.setUserOverRole(element.getUserOverRole());
        resourceBean.setPrice(element.getPrice());
        // Category type 2 and function type "word" are fixed for every custom text bean built
        // here.
        resourceBean.setCategoryType(2);
        resourceBean.setFunctionType("word");

        CustomMarkDataManager customMarkDataManager = new CustomMarkDataManager();
        // An existing mark is refreshed in memory and sent to the server with deleteTextCustom,
        // using the new record and picture; the response is not inspected.
        if (customId > 0) {
            ImageMarkResourceDataManager.getInstance().refreshResource(resourceBean);
            customMarkDataManager.deleteTextCustom(customId, starMarkId, newRecord, pictureUrl, new HttpCallback<Object>() {

                @Override
                public void onResponse(HttpCall<Object> call, HttpResponse<Object> response) {
                }

                @Override
                public void onFailure(HttpCall<Object> call, Throwable error) {
                }
            });
        } else {
            // A new mark is first removed from the in-memory resources and is added back only
            // after the server returns its custom id.
            ImageMarkResourceDataManager.getInstance().removeResource(resourceBean);
            customMarkDataManager.uploadText(starMarkId, pictureUrl, recordId, newRecord, new HttpCallback<CustomMarkBean>() {
                @Override
                public void onResponse(HttpCall<CustomMarkBean> call, HttpResponse<CustomMarkBean> response) {
                    // A failed, null or empty response leaves the record marked pending with null
                    // in the map.
                    if (null == response || !response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    final CustomMarkBean customMarkBean = response.body();
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The id is written to the bean, the live element and the map, so
                            // later saves of this record take the refresh path, even from an
                            // element that lacks the id.
                            int customId = customMarkBean.getCustomId();
                            resourceBean.setCustomId(customId);
                            element.setCustomId(customId);

                            // 保存最新的资源到内存
                            ImageMarkResourceDataManager.getInstance().refreshResource(resourceBean);
                            // 缓存 RecordId 与 CustomId 的映射 保持记录状态
                            synchronized (customIdByRecordId) {
                                customIdByRecordId.put(finalRecordId, customId);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HttpCall<CustomMarkBean> call, Throwable error) {
                }
            });
        }
    }

    public static String serializeElement(BaseElement element) {
        // Fields named markType, textRenderType and textRect, and any field whose name starts with
        // "$", are left out of the record JSON; no class is skipped.
        GsonBuilder gson = new GsonBuilder()
                .setExclusionStrategies(
                    new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            final String markType = "markType";
                            final String textRenderType = "textRenderType";
                            final String textRect = "textRect";
                            final String fakeField = "$";
                            final String fieldName = f.getName();

                            return markType.equals(fieldName)
                                    || textRenderType.equals(fieldName)
                                    || textRect.equals(fieldName)
                                    || fieldName.startsWith(fakeField);
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> aClass) {
                            return false;
                        }
                    }
                );

        return gson.create().toJson(element);
    }
}
