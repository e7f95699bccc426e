/*
 * Loads an image template for editing through three tiers: an in-memory cache keyed by material
 * id, a local database row, and a network request. loadTemplateCached is the entry point. It falls
 * through to loadFromLocal, which in turn falls through to loadTemplate. Every outcome ends in
 * postLoaded or postError, which dismiss the shared static loading dialog and post an EventBus
 * event; the optional callback is then told the same result. Network results are written back to
 * the cache and the database on an IO thread before they are delivered on the main thread.
 */
package com.ixsatix.module.ttxs.photo.templateedit.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.thread.scheduler.SchedulerProvider;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.module.ttxs.photo.templateedit.event.TemplateErrorEvent;
import com.ixsatix.module.ttxs.photo.templateedit.event.TemplateLoadedEvent;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateCache;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.util.GsonHolder;
import com.google.gson.Gson;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataTemDetailsResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class ImageTemplateLoader {

    /**
     * Result listener for a load; onSuccess can receive null when a negative timestamp bypasses
     * loading.
     */
    public interface TemplateListener {
        void onSuccess(ImageTemplateModel template);

        void onError(String errorMsg);
    }

    /**
     * Subtype accepted by the load methods; it adds no methods of its own.
     */
    public interface TemplateCallback extends TemplateListener {
    }

    /**
     * One dialog shared by every load because the field is static, so overlapping loads show and
     * dismiss the same instance.
     */
    private static LoadingDialog loadingDialog;

    public static void showLoading(Context context) {
        // The cast requires the context to be an Activity; isDestroyed is only checked on API 17
        // and up, where that method exists.
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        // A dialog that is still showing keeps the context it was first built with.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, R.string.tool_loading_hint,
                    0);
            loadingDialog.setSource("Buy_Material_in_PicEdit");
        }
        // Any exception from show is printed and swallowed, so the load continues without a
        // dialog.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            // Only a showing dialog is dismissed. Any existing dialog is released.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Clearing the field lets the next showLoading build a fresh dialog with its own
                // context.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先使用内存缓存中时间戳一致的模板，否则从本地或网络加载
     */
    public static void loadTemplateCached(Context context, int materialId, long timestamp, int requestCode,
                                          TemplateCallback callback) {
        ImageTemplateModel imageTemplate = ImageTemplateCache.getInstance().getTemplate(materialId);
        // The cached entry is reused only when its timestamp equals the requested one. For
        // example, timestamp 5 with a cached 5 returns at once, while a cached 4 goes on to the
        // database. A negative timestamp skips the check and delivers whatever the cache holds,
        // null included.
        if ((imageTemplate != null && imageTemplate.timestamp == timestamp) || timestamp < 0) {
            postLoaded(requestCode, imageTemplate);
            if (callback != null) {
                callback.onSuccess(imageTemplate);
            }
        } else {
            loadFromLocal(context, materialId, timestamp, requestCode, callback);
        }
    }

    /**
     * 从本地数据库读取模板，没有则请求网络
     */
    private static void loadFromLocal(Context context, int materialId,
                                      long timestamp,
                                      int requestCode, TemplateCallback callback) {
        // The dialog opens before the synchronous database lookup on the calling thread;
        // postLoaded or postError closes it at the end of whichever path finishes.
        showLoading(context);
        DataTemDetailsResource resource = DbHelper.findFirstByColumn(context,
                "material_id", "=", materialId,
                DataTemDetailsResource.class);
        ImageTemplateModel imageTemplateLocal = null;
        // Local JSON is parsed with the GsonHolder instance so elements pass through
        // ElementDeserializer. The stored row is used only when it is not older than requested.
        if (resource != null && resource.timestamp >= timestamp
                && !TextUtils.isEmpty(resource.data_gson)) {
            imageTemplateLocal = GsonHolder.getGson().fromJson(resource.data_gson,
                    ImageTemplateModel.class);
        }
        // On a local hit the event is sent and the callback is called.
        if (imageTemplateLocal != null) {
            ImageTemplateCache.getInstance().putTemplate(materialId, imageTemplateLocal);
            postLoaded(requestCode, imageTemplateLocal);
            if (callback != null) {
                callback.onSuccess(imageTemplateLocal);
            }
        } else {
            // The row is passed on even when it is older than requested, so a failed network
            // request can still fall back to it.
            loadTemplate(materialId, requestCode, callback, resource);
        }
    }

    /**
     * 从网络请求模板，失败时回退到本地数据
     */
    public static void loadTemplate(int materialId, int requestCode,
                                    TemplateCallback callback, DataTemDetailsResource localResource) {
        // The fetch and the save both run on the IO scheduler and only delivery switches to the
        // main thread, so the database write in saveToLocal finishes before listeners are told.
        TemplateRepository.getInstance().getImageTemplateById(materialId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.io())
                .doOnNext(new Consumer<ImageTemplateModel>() {
                    @Override
                    public void accept(ImageTemplateModel imageTemplateModel) throws Exception {
                        // No raw JSON is passed, so saveToLocal serializes the model itself.
                        saveToLocal(imageTemplateModel, materialId, null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ImageTemplateModel>() {
                    @Override
                    public void onSuccess(ImageTemplateModel imageTemplate) {
                        postLoaded(requestCode, imageTemplate);
                        if (callback != null) {
                            callback.onSuccess(imageTemplate);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // API errors fall back to the local row whatever its timestamp. Without a
                        // usable row, a toast is shown and the error path runs with a fixed
                        // message.
                        Logger.error("requestDataV3", e);
                        // 请求失败时使用本地数据
                        if (localResource != null &&
                                !TextUtils.isEmpty(localResource.data_gson)) {
                            ImageTemplateModel imageTemplateLocal =
                                    new Gson().fromJson(localResource.data_gson,
                                            ImageTemplateModel.class);
                            ImageTemplateCache.getInstance().putTemplate(materialId,
                                    imageTemplateLocal);
                            postLoaded(requestCode, imageTemplateLocal);
                            if (callback != null) {
                                callback.onSuccess(imageTemplateLocal);
                            }
                        } else {
                            ToastUtils.show(IxsatixApplication.getApplication(),
                                    IxsatixApplication.getApplication().getString(R.string.network_error));
                            postError(requestCode, "\u7f51\u7edc\u5f02\u5e38");
                            if (callback != null) {
                                callback.onError("\u7f51\u7edc\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Non-API failures go straight to the error path, with no local fallback
                        // and no toast.
                        Log.e("requestDataV3", "onError ---> throwable=" + throwable.getMessage());
                        postError(requestCode, "\u7f51\u7edc\u5f02\u5e38");
                        if (callback != null) {
                            callback.onError("\u7f51\u7edc\u5f02\u5e38");
                        }
                    }
                });
    }


    private static void postLoaded(int requestCode, ImageTemplateModel imageTemplateLocal) {
        // The dialog is dismissed before the event is posted, and the requestCode fills the
        // event's id slot.
        dismissLoading();
        EventBus.getDefault().post(new TemplateLoadedEvent(requestCode, imageTemplateLocal));
    }

    private static void postError(int requestCode, String message) {
        dismissLoading();
        // The requestCode becomes the event's id and the message travels as its inherited text.
        TemplateErrorEvent event = new TemplateErrorEvent(requestCode);
        event.setText(message);
        EventBus.getDefault().post(event);
    }

    /**
     * 保存模板到内存缓存和本地数据库
     */
    private static void saveToLocal(ImageTemplateModel model, int materialId,
                                    String data) {
        // 内存缓存
        ImageTemplateCache.getInstance().putTemplate(materialId, model);
        // 数据库，只在本地没有或较旧时写入
        DataTemDetailsResource localResource = DbHelper.findFirstByColumn(IxsatixApplication.getApplication(),
                "material_id", "=", materialId,
                DataTemDetailsResource.class);
        // The memory cache above is always overwritten; this row is only a candidate for the
        // database.
        DataTemDetailsResource remoteResource = new DataTemDetailsResource();
        remoteResource.material_id = materialId;
        remoteResource.timestamp =  model.timestamp;
        // Non-empty data is stored verbatim. Otherwise the model is serialized with
        // DefaultJsonHelper.
        if (!TextUtils.isEmpty(data)) {
            remoteResource.data_gson = data;
        } else {
            remoteResource.data_gson = DefaultJsonHelper.getInstance().toJson(model);
        }
        // An older local row is updated in place and a missing one is saved, while an equal or
        // newer one is left alone. For example, local 5 against remote 7 is updated, but local 7
        // or 5 against remote 5 stays as it is.
        if (localResource != null && localResource.timestamp < remoteResource.timestamp) {
            localResource.timestamp = remoteResource.timestamp;
            localResource.data_gson = remoteResource.data_gson;
            DbHelper.update(IxsatixApplication.getApplication(), localResource);
        } else if (localResource == null) {
            DbHelper.save(IxsatixApplication.getApplication(), remoteResource);
        }
    }
}
