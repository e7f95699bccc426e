/*
 * Sends custom mark records (watermark, text, QR code and mosaic) to ImageMarkService and passes
 * the matching ImageMarkResourceBean to ImageMarkResourceDataManager. The watermark and text
 * methods only enqueue one call with the caller's HttpCallback. saveQrCode and saveMosaic instead
 * chain several asynchronous steps: a local task on TaskExecutor, a file upload, and then a
 * blocking API call on another TaskExecutor task. In those chains one resource bean is shared by
 * all the steps and changed from whichever thread runs, so the ids it holds depend on which steps
 * have already run. In the QR path, a customId of 0 chooses create over update.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.data.BaseDataManager;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceContentBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.CustomMarkBean;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.util.QRCodeElementFactory;
import com.ixsatix.module.ttxs.imageedit.util.QRCodeIconUploader;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMarkDataManager extends BaseDataManager {
    /**
     * Service proxy created once in the constructor from the shared HttpClient; every request in
     * this class goes through it.
     */
    private ImageMarkService api;

    /**
     * uploadQrCode calls this once its create or update attempt has ended, whether the request
     * succeeded, failed or threw.
     */
    public interface Callback {
        void onComplete();
    }

    public CustomMarkDataManager() {
        this.api = createService(HttpClient.getInstance(), ImageMarkService.class);
    }

    /**
     * Creates a new server record of type watermark; the response, including the server-side
     * customId, arrives asynchronously through the callback.
     */
    public void uploadWatermark(int markId, String picture, String recordId, String record, HttpCallback<CustomMarkBean> callback) {
        this.api.createCustomMark("watermark", markId, picture, recordId, record).enqueue(callback);
    }

    /**
     * Updates an existing record by customId; the argument order differs from createCustomMark,
     * since record comes before picture here.
     */
    public void updateWatermarkCustom(int customId, int markId, String record, String picture, HttpCallback<Object> callback) {
        this.api.updateCustomMark(customId, markId, record, picture).enqueue(callback);
    }

    /**
     * Same create request as uploadWatermark, with the record type set to text.
     */
    public void uploadText(int markId, String picture, String recordId, String record, HttpCallback<CustomMarkBean> callback) {
        this.api.createCustomMark("text", markId, picture, recordId, record).enqueue(callback);
    }

    /**
     * Sends the same updateCustomMark request that updateWatermarkCustom sends, with the given
     * record and picture.
     */
    public void deleteTextCustom(int customId, int markId, String record, String picture, HttpCallback<Object> callback) {
        this.api.updateCustomMark(customId, markId, record, picture).enqueue(callback);
    }

    /**
     * Builds a new custom bean for the QR code, copying ids and pricing from the element's own
     * resource bean when it has one. It then starts two independent paths: a background task that
     * serializes the element and passes the bean to saveBeanLocally, and the icon, background and
     * mask uploads, where the mask callback calls uploadQrCode.
     */
    public void saveQrCode(final QRCodeGroupElementModel qrCodeGroupElementModel) {
        final ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.setFunctionType("qrcode");
        bean.markCustom();
        // The customId copied here is the value uploadQrCode checks: a non-zero id updates the
        // existing server record and 0 creates a new one.
        Object resourceBean = qrCodeGroupElementModel.getResourceBean();
        if (resourceBean instanceof ImageMarkResourceBean) {
            ImageMarkResourceBean imageMarkResourceBean = (ImageMarkResourceBean) resourceBean;
            bean.setMarkId(imageMarkResourceBean.getMarkId());
            bean.setUserOverRole(imageMarkResourceBean.getUserOverRole());
            bean.setPrice(imageMarkResourceBean.getPrice());
            bean.setCustomId(imageMarkResourceBean.getCustomId());
            bean.setPicture(imageMarkResourceBean.getPicture());
        }
        bean.setContent(new ImageMarkResourceContentBean());
        TaskExecutor.getInstance().execute("save-local-custom_qrcode®", "image-mark", new Runnable() {

            public void run() {
                // A missing recordId is replaced by a new random one prefixed with qrcode-, so the
                // local copy always has an id.
                String recordId = qrCodeGroupElementModel.getRecordId();
                if (TextUtils.isEmpty(recordId)) {
                    recordId = "qrcode-" + UUID.randomUUID().toString();
                }
                // This full serialization keeps resourceBean and filePath, unlike toRecordJson,
                // which builds the server copy.
                String record = ElementGsonProvider.getGson().toJson(qrCodeGroupElementModel);
                bean.setRecordId(recordId);
                bean.setRecord(record);
                CustomMarkDataManager.saveBeanLocally(bean);
            }
        });
        // Only setMaskUrl sends the record, and it serializes at that moment, so an icon or
        // background URL written after it does not reach the server copy.
        QRCodeIconUploader.upload(qrCodeGroupElementModel, new QRCodeIconUploader.UploadCallback() {

            @Override
            public void setIconUrl(String url) {
                // Stores the uploaded icon URL in the element's QR meta info map, where setMaskUrl
                // later reads it.
                QRCodeElementFactory.getQrCodeMetaInfo(qrCodeGroupElementModel).put("iconUrl", url);
            }

            @Override
            public void setBackgroundUrl(String url) {
                // If the group has no image box element, the background URL is dropped without any
                // error.
                ImageBoxElementModel qrCodeImageBoxElementModel = QRCodeGenerator.getQRCodeImageBoxElementModel(qrCodeGroupElementModel);
                if (qrCodeImageBoxElementModel != null) {
                    qrCodeImageBoxElementModel.setUrl(url);
                    qrCodeImageBoxElementModel.setImageUrl(url);
                }
            }

            @Override
            public void setMaskUrl(String url) {
                final String previousIconUrl;
                // The mask URL becomes both the group's image URL and the picture sent to the
                // server.
                qrCodeGroupElementModel.setImageUrl(url);
                String iconUrl = (String) QRCodeElementFactory.getQrCodeMetaInfo(qrCodeGroupElementModel).get("iconUrl");
                // Both branches remember the current value; only a non-null URL that does not
                // start with http is cleared. For example, a path such as icons/a.png is cleared,
                // while an https URL stays.
                if (iconUrl == null || iconUrl.startsWith("http")) {
                    previousIconUrl = iconUrl;
                } else {
                    previousIconUrl = iconUrl;
                    // A local icon path is not uploaded with the record
                    QRCodeElementFactory.getQrCodeMetaInfo(qrCodeGroupElementModel).put("iconUrl", null);
                }
                // toRecordJson runs synchronously inside uploadQrCode, so the cleared icon is what
                // gets serialized even though the request runs later.
                CustomMarkDataManager.this.uploadQrCode(qrCodeGroupElementModel, url, bean, new Callback() {

                    @Override
                    public void onComplete() {
                        // Runs on the executor thread and puts back the remembered value only if
                        // iconUrl is still empty, so an icon URL set in the meantime by setIconUrl
                        // is kept.
                        if (TextUtils.isEmpty((String) QRCodeElementFactory.getQrCodeMetaInfo(qrCodeGroupElementModel).get("iconUrl"))) {
                            QRCodeElementFactory.getQrCodeMetaInfo(qrCodeGroupElementModel).put("iconUrl", previousIconUrl);
                        }
                    }
                });
            }
        });
    }

    /**
     * recordId and record are captured on the calling thread before the task is queued; the choice
     * between create and update uses customId as read when the task runs.
     */
    private void uploadQrCode(final QRCodeGroupElementModel qrCodeGroupElementModel, final String picture, final ImageMarkResourceBean imageMarkResourceBean, final Callback callback) {
        final String recordId = imageMarkResourceBean.getRecordId();
        final String record = toRecordJson(qrCodeGroupElementModel);
        TaskExecutor.getInstance().execute("upload-custom-data-from-api", "image-mark", new Runnable() {

            public void run() {
                int customId = imageMarkResourceBean.getCustomId();
                // With customId 0 the task creates the record, then copies the server's customId
                // and the values it sent into the bean and passes the bean to saveBeanLocally; a
                // failed or empty response leaves the bean as it was.
                if (customId == 0) {
                    try {
                        HttpResponse<CustomMarkBean> response = CustomMarkDataManager.this.api.createCustomMark("qrcode", imageMarkResourceBean.getMarkId(), picture, recordId, record).execute();
                        if (response.isSuccessful() && response.body() != null) {
                            imageMarkResourceBean.setCustomId(response.body().getCustomId());
                            imageMarkResourceBean.setRecordId(recordId);
                            imageMarkResourceBean.setRecord(record);
                            imageMarkResourceBean.setPicture(picture);
                            imageMarkResourceBean.setPreview(picture);
                            imageMarkResourceBean.setFunctionType("qrcode");
                            CustomMarkDataManager.saveBeanLocally(imageMarkResourceBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With a non-zero customId the task only updates; the response is ignored and
                    // the bean is not changed.
                    try {
                        CustomMarkDataManager.this.api.updateCustomMark(customId, imageMarkResourceBean.getMarkId(), record, picture).execute();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Reached after either branch, including after a caught exception.
                Callback listener = callback;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    // Drops the resource bean and the first local file path from the serialized element
    private String toRecordJson(QRCodeGroupElementModel qrCodeGroupElementModel) {
        // Round-trips through a JsonObject so fields can be removed by name; this requires the
        // serialized element to have an elements array.
        JsonObject jsonObject = new JsonParser().parse(ElementGsonProvider.getGson().toJson(qrCodeGroupElementModel)).getAsJsonObject();
        jsonObject.remove("resourceBean");
        // The loop stops at the first element that has filePath. For example, with three image
        // elements that all have filePath, only the first one loses it.
        Iterator<JsonElement> it = jsonObject.getAsJsonArray("elements").iterator();
        while (true) {
            if (it.hasNext()) {
                JsonObject element = it.next().getAsJsonObject();
                if (element.has("filePath")) {
                    element.remove("filePath");
                    break;
                }
            } else {
                break;
            }
        }
        return jsonObject.toString();
    }

    /**
     * Passes the bean to saveBeanLocally at once, then uploads the file to cloud storage. On
     * success it builds a mosaic record around the returned URL and creates the server record.
     * type is sent as the record type, while the JSON always says mosaic.
     */
    public void saveMosaic(final String type, String filePath, final ImageMarkResourceBean imageMarkResourceBean) {
        TaskExecutor.getInstance().execute("save-local-custom_mosaic", "image-mark", new Runnable() {

            public void run() {
                CustomMarkDataManager.saveBeanLocally(imageMarkResourceBean);
            }
        });
        CloudUploader.getInstance().upload(filePath, CloudStorage.CloudStorageRequest.newWorksElements(filePath), null).subscribe(new ApiObserver<CloudStorage>() {

            @Override
            public void onSuccess(CloudStorage cloudStorage) {
                // picture and record are set on the bean on the observer's thread before the API
                // task is queued.
                final String fileUrl = cloudStorage.fileUrl;
                imageMarkResourceBean.setPicture(fileUrl);
                // Builds a record shaped as type mosaic, fillType 0 and url set to the uploaded
                // file; MarkElementFactory.parseMosaic reads this through its Gson fallback
                // because it has neither tileImage nor content.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "mosaic");
                    json.put("fillType", 0);
                    json.put("url", fileUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String record = json.toString();
                imageMarkResourceBean.setRecord(record);
                TaskExecutor.getInstance().execute("load-custom-data-from-api", "image-mark", new Runnable() {

                    public void run() {
                        String recordId = imageMarkResourceBean.getRecordId();
                        try {
                            // This always creates and never updates, whatever customId the bean
                            // holds; on success only customId and recordId are written back, and
                            // saveBeanLocally is not called again.
                            HttpResponse<CustomMarkBean> response = CustomMarkDataManager.this.api.createCustomMark(type, imageMarkResourceBean.getMarkId(), fileUrl, recordId, record).execute();
                            if (response.isSuccessful() && response.body() != null) {
                                imageMarkResourceBean.setCustomId(response.body().getCustomId());
                                imageMarkResourceBean.setRecordId(recordId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(ApiException apiException) {
                // An upload failure is only logged: the local task has already been queued and no
                // API call is made.
                Logger.error("CustomMarkDataManager ", "上传马赛克图片失败  ");
            }
        });
    }

    /**
     * Passes the bean to removeResource on the ImageMarkResourceDataManager singleton; every
     * local-save step in this class goes through here.
     */
    private static void saveBeanLocally(ImageMarkResourceBean imageMarkResourceBean) {
        ImageMarkResourceDataManager.getInstance().removeResource(imageMarkResourceBean);
    }
}
