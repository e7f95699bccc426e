/*
 * Keeps image template models in memory by id and by material id, and fetches them from the
 * repositories on a miss. The get methods answer a hit synchronously with a deep copy, before they
 * return; on a miss the request stores a deep copy of the received model in the matching map, and
 * the callback gets the result later. loadTemplateDetailById always makes a request and never uses
 * either map. Every failed request toasts one chosen message and passes the same text to onError.
 */
package com.ixsatix.module.ttxs.photo.templateedit.manager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.thread.scheduler.SchedulerProvider;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateDetailRepository;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton created lazily by the holder class. The two maps are ConcurrentHashMaps,
 * safe to read and write from any thread.
 */
public class TemplateModelCache {

    public static TemplateModelCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        static final TemplateModelCache INSTANCE = new TemplateModelCache();
    }


    /**
     * Models keyed by the int id used by getTemplateByRuleId; no entry is ever removed.
     */
    private final Map<Integer, ImageTemplateModel> templatesById = new ConcurrentHashMap<>();
    /**
     * Models keyed by material id, filled by getTemplateByMaterialId misses and by
     * cacheTemplateByMaterialId.
     */
    private final Map<Long, ImageTemplateModel> templatesByMaterialId = new ConcurrentHashMap<>();

    /**
     * Fetches by material id through TemplateRepository and stores the result under that id in
     * templatesByMaterialId.
     */
    private void requestTemplateByMaterialId(final long materialId, final TemplateLoadCallback callback) {

        TemplateRepository.getInstance().getImageTemplate(materialId)
                .b(SchedulerProvider.background())
                .a(SchedulerProvider.background())
                .c(new Consumer<ImageTemplateModel>() {
                    @Override
                    public void accept(ImageTemplateModel model) {
                        // Storing a deep copy keeps the cached entry separate from the received
                        // model, so later edits by the caller cannot reach it.
                        ImageTemplateModel copyModel = SerializeUtils.deepCopy(model);
                        cacheTemplateByMaterialId(materialId, copyModel);
                    }
                }).a(AndroidSchedulers.mainThread())
                .a(new ApiObserver<ImageTemplateModel>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The message is chosen in this order: no network gives the
                        // framework_network_error text, otherwise a 404 code gives the
                        // main_template_material_del text, otherwise the server's own message.
                        // Example: offline with code 404 still shows the network error.
                        Logger.error("requestTemplateDetailByRuleIdV3", e);
                        String msg = e.getMsg();
                        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.framework_network_error);
                        } else if (e.getCode() == 404) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.main_template_material_del);
                        }

                        // The toast is shown here, so the message that callers receive in onError
                        // has already been displayed.
                        ToastUtils.show(msg);
                        callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(ImageTemplateModel detailsResults) {
                        callback.onLoaded(detailsResults);
                    }
                });

    }

    /**
     * Same as the material-id request, but it uses the rule-id endpoint and stores into
     * templatesById.
     */
    private void requestTemplateByRuleId(final int id, final TemplateLoadCallback callback) {

        TemplateRepository.getInstance().getImageTemplateByRuleId(id)
                .b(SchedulerProvider.background())
                .a(SchedulerProvider.background())
                .c(new Consumer<ImageTemplateModel>() {
                    @Override
                    public void accept(ImageTemplateModel model) {

                        // Same deep copy as the material-id request, so the cached entry never
                        // shares an instance with the received model.
                        ImageTemplateModel copyModel = SerializeUtils.deepCopy(model);
                        cacheTemplateByRuleId(id, copyModel);
                    }
                }).a(AndroidSchedulers.mainThread())
                .a(new ApiObserver<ImageTemplateModel>() {
                    @Override
                    public void onFailure(ApiException e) {
                        Logger.error("requestTemplateDetailByRuleIdV3", e);
                        String msg = e.getMsg();
                        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.framework_network_error);
                        } else if (e.getCode() == 404) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.main_template_material_del);
                        }

                        ToastUtils.show(msg);
                        callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(ImageTemplateModel detailsResults) {
                        callback.onLoaded(detailsResults);
                    }
                });

    }


    /**
     * Fetches a template detail through TemplateDetailRepository; unlike the other two requests it
     * stores nothing.
     */
    private void requestTemplateDetailById(final int id, final TemplateLoadCallback callback) {

        TemplateDetailRepository.getInstance().getTemplateDetailById(id)
                .b(SchedulerProvider.background())
                .a(SchedulerProvider.background())
                .c(new Consumer<ImageTemplateModel>() {
                    @Override
                    public void accept(ImageTemplateModel model) {
                        // detail results are not cached
                    }
                }).a(AndroidSchedulers.mainThread())
                .a(new ApiObserver<ImageTemplateModel>() {
                    @Override
                    public void onFailure(ApiException e) {
                        Logger.error("requestTemplateDetailByRuleIdV3", e);
                        String msg = e.getMsg();
                        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.framework_network_error);
                        } else if (e.getCode() == 404) {
                            msg = IxsatixApplication.getApplication().getResources().getString(R.string.main_template_material_del);
                        }

                        ToastUtils.show(msg);
                        callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(ImageTemplateModel detailsResults) {
                        callback.onLoaded(detailsResults);
                    }
                });

    }

    /**
     * Returns null on a miss, otherwise a fresh deep copy on each call, so two callers never share
     * an instance and changing one leaves the entry unchanged.
     */
    public ImageTemplateModel getCachedTemplate(int id) {
        ImageTemplateModel model = templatesById.get(id);
        if (model == null) {
            return null;
        }
        return SerializeUtils.deepCopy(model);
    }

    /**
     * Same as getCachedTemplate, but for the material-id map.
     */
    public ImageTemplateModel getCachedTemplateByMaterialId(long materialId) {
        ImageTemplateModel model = templatesByMaterialId.get(materialId);
        if (model == null) {
            return null;
        }
        return SerializeUtils.deepCopy(model);
    }

    /**
     * 根据模板id获取布局工程数据
     */
    public void getTemplateByRuleId(int id, TemplateLoadCallback callback) {
        // On a hit onLoaded runs before this method returns; on a miss it runs later from the
        // request, so callers can see either timing.
        ImageTemplateModel cachedTemplate = getCachedTemplate(id);
        if (cachedTemplate != null) {
            callback.onLoaded(cachedTemplate);
        } else {
            requestTemplateByRuleId(id, callback);
        }
    }

    /**
     * 根据模板id缓存布局工程数据
     */
    public void cacheTemplateByRuleId(int id, ImageTemplateModel model) {
        // A null model is ignored and any existing entry stays; a non-null one replaces it and is
        // stored as given, without a copy.
        if (model == null) {
            return;
        }
        templatesById.put(id, model);
    }

    /**
     * 根据模板id获取布局工程数据
     */
    public void getTemplateByMaterialId(long materialId, TemplateLoadCallback callback) {
        // Same hit-or-request logic as getTemplateByRuleId, using the material-id map.
        ImageTemplateModel cachedTemplate = getCachedTemplateByMaterialId(materialId);
        if (cachedTemplate != null) {
            callback.onLoaded(cachedTemplate);
        } else {
            requestTemplateByMaterialId(materialId, callback);
        }
    }

    /**
     * 根据模板id缓存布局工程数据
     */
    public void cacheTemplateByMaterialId(long materialId, ImageTemplateModel model) {
        // Null is ignored; otherwise the model is stored as given and replaces any earlier entry.
        if (model == null) {
            return;
        }
        templatesByMaterialId.put(materialId, model);
    }

    /**
     * 根据模板id获取模板数据
     */
    public void loadTemplateDetailById(int id, TemplateLoadCallback callback) {
        // Never reads the cache, so each call makes a new request.
        requestTemplateDetailById(id, callback);
    }

    /**
     * onLoaded receives either a copy from the cache or the request result; onError receives a
     * message that has already been toasted.
     */
    public interface TemplateLoadCallback {
        void onLoaded(ImageTemplateModel model);

        void onError(String msg);
    }
}
