/*
 * Copies an existing work record into a newly created record and reports the new record's id to a
 * GDMRecordUploadListener, picking one of two server flows by the caller's type string. Both flows
 * show a LoadingDialog on the given Activity, run a read request and then a create request, and
 * dismiss the dialog on every success and failure path before notifying the listener. The image
 * flow fetches a RecordBodyBean, serializes it with Gson and posts it through ImageMarkApiClient.
 * The template flow fetches a UserWorkContentV3, copies its fields into an UpLoadWorkContent and
 * uploads it through TemplateRepository.
 */
package com.ixsatix.module.ttxs.photo.template.upload;

import android.app.Activity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.base.BaseModel;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.thread.scheduler.SchedulerProvider;
import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Callback;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.imageedit.bean.MarkWorkUploadResponseBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyBean;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkApiClient;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.common.element.WorkDefaults;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.model.user.UserWorkContentV3;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.listener.GDMRecordUploadListener;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WorkRecordUploader extends BaseModel {

    /**
     * Built from the default HttpClient through BaseModel.createService when the instance is
     * constructed, then reused for every record fetch in the image flow.
     */
    private final ImageMarkService recordApi = createService(HttpClient.getDefault(), ImageMarkService.class);

    /**
     * Every call returns the same object held by InstanceHolder.
     */
    public static WorkRecordUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // "image" records go through the image-mark API, everything else through the template repository
    public void uploadRecord(Activity context, String type, int workType, long id, GDMRecordUploadListener callback) {
        // The match is exact and case-sensitive, and a null type falls into the template flow
        // because the constant is the receiver of equals. The callback may be null, and every path
        // checks it before use.
        if ("image".equals(type)) {
            uploadImageRecord(context, workType, id, callback);
        } else {
            uploadTemplateRecord(context, workType, id, callback);
        }
    }

    /**
     * Two requests run in sequence: fetch the stored record body for id, then create a new
     * template from it. The listener receives the id of the created record, not the input id.
     */
    private void uploadImageRecord(Activity context, int workType, long id, GDMRecordUploadListener uploadListener) {
        // Shown before the first request so that it stays up across both network steps.
        LoadingDialog dialog = new LoadingDialog(context, R.string.loading, 0);
        dialog.show();
        // A failed fetch ends the flow with the ApiException's message, and createTemplate runs
        // only after a non-null body arrives.
        applySchedulers(recordApi.fetchTemplateRecord(id))
                .a(new ApiObserver<RecordBodyBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dialog.dismiss();
                        if (uploadListener != null) {
                            uploadListener.onFailure(e.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(RecordBodyBean response) {
                        // A null body counts as a network error, the same message used when the
                        // create call returns no body.
                        if (response != null) {
                            // WorkDefaults.applyDefaultTitle runs on the bean before Gson
                            // serializes it, so any change it makes is part of the JSON text sent
                            // to createTemplate.
                            WorkDefaults.applyDefaultTitle(response);
                            String bodyText = new Gson().toJson(response);
                            ImageMarkApiClient.getInstance().createTemplate(bodyText, new Callback<MarkWorkUploadResponseBean>() {
                                @Override
                                public void onResponse(Call<MarkWorkUploadResponseBean> call, Response<MarkWorkUploadResponseBean> response) {
                                    dialog.dismiss();
                                    // An HTTP error status and a successful status with an empty
                                    // body are handled alike: the listener gets the generic
                                    // network_error text rather than a server message.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        LogUtils.e("作图记录创建失败！！");
                                        if (uploadListener != null) {
                                            uploadListener.onFailure(IxsatixApplication.getApplication().getResources().getString(R.string.network_error));
                                        }
                                        return;
                                    }
                                    LogUtils.i("作图记录创建成功");
                                    // This id belongs to the newly created record and hides the
                                    // method parameter.
                                    long id = response.body().getId();
                                    if (uploadListener != null) {
                                        uploadListener.onSuccess(id);
                                    }
                                }

                                @Override
                                public void onFailure(Call<MarkWorkUploadResponseBean> call, Throwable t) {
                                    // Transport failures pass on the Throwable's own message,
                                    // which can be null.
                                    LogUtils.e("作图记录创建失败！！");
                                    dialog.dismiss();
                                    if (uploadListener != null) {
                                        uploadListener.onFailure(t.getMessage());
                                    }
                                }
                            });
                        } else {
                            dialog.dismiss();
                            if (uploadListener != null) {
                                uploadListener.onFailure(IxsatixApplication.getApplication().getResources().getString(R.string.network_error));
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same shape as the image flow, but through TemplateRepository: it reads the
     * user's work content for workType and id, rebuilds it as an UpLoadWorkContent and uploads it
     * as a new record. The listener then gets the id from the returned UserRecordList.
     */
    private void uploadTemplateRecord(Activity activity, int workType, long id, GDMRecordUploadListener uploadListener) {
        LoadingDialog dialog = new LoadingDialog(activity, R.string.loading, 0);
        dialog.show();
        // This first observer handles only the read, so a failed read reports the ApiException's
        // message and never reaches the upload step.
        TemplateRepository.getInstance().getUserWorkContent(workType, id)
                .b(SchedulerProvider.getScheduler())
                .a(AndroidSchedulers.mainThread())
                .a(new ApiObserver<UserWorkContentV3>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dialog.dismiss();
                        if (uploadListener != null) {
                            uploadListener.onFailure(e.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(UserWorkContentV3 response) {
                        if (response != null) {
                            UpLoadWorkContent upLoadWorkContent = new UpLoadWorkContent();
                            UpLoadWorkContent.PreviewInfo previewInfo = new UpLoadWorkContent.PreviewInfo();
                            // Only the preview's url, width and height are copied into a fresh
                            // PreviewInfo.
                            previewInfo.setUrl(response.getPreview().getUrl());
                            previewInfo.setWidth(response.getPreview().getWidth());
                            previewInfo.setHeight(response.getPreview().getHeight());
                            upLoadWorkContent.setPreview(previewInfo);
                            upLoadWorkContent.setContent(response.getContent());
                            upLoadWorkContent.setType(response.getType());
                            upLoadWorkContent.setTitle(response.getTitle());
                            // Every record created here has platform_id fixed to 0 and shot set to
                            // false. The other fields come straight from the fetched content, with
                            // source_id taken from getSourceId.
                            upLoadWorkContent.setPlatform_id(0);
                            upLoadWorkContent.setSource_id(response.getSourceId());
                            upLoadWorkContent.setShot(false);
                            // The second argument to uploadUserWork is passed as false. The dialog
                            // stays visible until this nested upload reports back.
                            TemplateRepository.getInstance().uploadUserWork(upLoadWorkContent, false)
                                    .b(io.reactivex.d.a_2.b())
                                    .a(AndroidSchedulers.mainThread())
                                    .a(new ApiObserver<UserRecordList>() {
                                        @Override
                                        public void onFailure(ApiException e) {
                                            LogUtils.i("作图记录上传失败-------");
                                            dialog.dismiss();
                                            if (uploadListener != null) {
                                                uploadListener.onFailure(e.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(UserRecordList response) {
                                            LogUtils.i("作图记录上传成功-");
                                            dialog.dismiss();
                                            // 0 is passed to onSuccess when the upload returns no
                                            // record.
                                            long id = 0;
                                            if (response != null) {
                                                id = response.getId();
                                            }
                                            if (uploadListener != null) {
                                                uploadListener.onSuccess(id);
                                            }
                                        }
                                    });
                        } else {
                            // Null content takes the same path as a null record body in the image
                            // flow: dismiss the dialog, then report network_error.
                            dialog.dismiss();
                            if (uploadListener != null) {
                                uploadListener.onFailure(IxsatixApplication.getApplication().getResources().getString(R.string.network_error));
                            }
                        }
                    }
                });
    }

    /**
     * INSTANCE is created when this nested class is first initialized, which happens on the first
     * getInstance call rather than when WorkRecordUploader itself is loaded.
     */
    static final class InstanceHolder {
        static final WorkRecordUploader INSTANCE = new WorkRecordUploader();
    }
}
