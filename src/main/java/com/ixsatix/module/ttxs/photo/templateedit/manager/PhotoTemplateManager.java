/*
 * Opens a photo template for editing: openTemplate picks a loader by the item's type, and each
 * loader either starts the edit screen directly with team content or fetches an
 * ImageTemplateModel, preloads its painter resources, downloads any fonts it needs and then opens
 * the template home through PhotoTemplateActivity.openEditor. Progress and outcome go to one
 * TemplateEditCallback, which hears onStart first, then onError, or onLoaded followed normally by
 * onEnd. The cancelled and destroyed flags are shared across the async steps: cancel() silences
 * the current font download, and release() also sets destroyed so later steps that check it stop
 * before opening the template home.
 */
package com.ixsatix.module.ttxs.photo.templateedit.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.tools.base.photoedit.editor.VideoCoverEditor;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.activities.TemplateEditActivity;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamTempletRes;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.module.ttxs.photo.template.shadows.ShadowPhotoTemplateClientBridge;
import com.ixsatix.module.ttxs.photo.templateedit.util.TemplateResourcePreloader;
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateActivity;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.TemplateItem;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoTemplateManager {
    /**
     * Set by cancel() and cleared at the start of each downloadFonts run; the download listener
     * checks it so callbacks that arrive after a skip, an error or release are dropped.
     */
    private boolean cancelled;

    /**
     * Set by release() and cleared by openTemplate; checked before font loading, before
     * downloading, before opening the template home and after a template model loads, so work that
     * finishes after release stops there.
     */
    private boolean destroyed = false;

    /**
     * Builds the listener for one download batch. totalCount is the number of queued tasks and
     * divides every per-task percentage, so the sum over progressMap is the batch percentage.
     * progressMap holds the latest percentage per task, keyed by the value task.e() returns, and
     * only this listener's handlers use it.
     */
    private FileDownloadListener createDownloadListener(final Activity activity, final ImageTemplateModel model, final int totalCount, final TemplateEditCallback callback) {
        final SparseArray<Float> progressMap = new SparseArray<>();

        return new FileDownloadListener() {

            // Counts the tasks this listener has treated as finished; reaching totalCount means
            // the batch is done.
            int completedCount = 0;

            // Treats the task as finished: its entry becomes 100, the overall percentage is
            // recomputed from all entries, and the font is reported with task.f() and task.i() as
            // onFontDownloaded's url and localPath. Example with totalCount 2: one task at 100 and
            // the other at 40 give 100/2 + 40/2 = 70.
            @Override
            protected void a(BaseDownloadTask task) {
                // A cancelled run or a closing activity drops the callback, so nothing is reported
                // after a skip or an error.
                if (cancelled || activity.isFinishing()) {
                    return;
                }
                progressMap.put(task.e(), 100f);

                float progress = 0;
                int size = progressMap.size();
                for (int i = 0; i < size; i++) {
                    float value = progressMap.valueAt(i);
                    progress += value / totalCount;
                }
                callback.onProgress((int) progress);
                callback.onFontDownloaded(task.f(), task.i());
                completedCount++;
                // With totalCount 3, the third finished task posts onFontsReady and the template
                // home through VideoCoverEditor.runOnUiThread.
                if (completedCount >= totalCount) {
                    VideoCoverEditor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFontsReady();
                            openTemplateHome(model, callback);
                        }
                    });
                }
            }

            @Override
            protected void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Only logs task.f(); no progress is reported here.
                Logger.debug("PhotoTemplateManager", "FileDownloadListener start url = " + task.f());
            }

            @Override
            protected void b(BaseDownloadTask task) {

            }

            // Updates this task's percentage and reports the batch average. Example: 512 of 2048
            // bytes gives round(25.0) = 25 for this task; with totalCount 2 and the other task at
            // 60, the total is 25/2 + 60/2 = 42.5, cast down to 42.
            @Override
            protected void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (cancelled || activity.isFinishing()) {
                    return;
                }
                float progress = Math.round((float) soFarBytes / totalBytes * 100);
                progressMap.put(task.e(), progress);
                float totalProgress = 0;
                int size = progressMap.size();
                for (int i = 0; i < size; i++) {
                    float value = progressMap.valueAt(i);
                    totalProgress += value / totalCount;
                }
                callback.onProgress((int) totalProgress);
            }

            @Override
            protected void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            // The first error ends the whole batch: cancel() pauses the remaining downloads and
            // sets cancelled, so their later progress and completion callbacks are ignored and
            // further errors return here. The user gets a network error toast, and the template
            // home still opens, without the missing font.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (cancelled) {
                    return;
                }
                PhotoTemplateManager.this.cancel();
                ToastUtils.show(R.string.foundation_dialog_network_error);
                VideoCoverEditor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFontError(task.f(), e);
                        openTemplateHome(model, callback);
                    }
                });
            }

            // Reports the listener invalid as soon as the activity is finishing.
            @Override
            protected boolean isInvalid() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Collects each font's url and font_size_mb value by font name, so a repeated name keeps only
     * its last entry and is counted once in the total. Example: fonts of 1.5 and 2.0 under
     * different names give 3.5. On Wi-Fi the fonts download at once; otherwise the caller is asked
     * through confirmDownload with that total, and declining opens the template home without
     * fonts.
     */
    private void loadFontResources(final Activity activity, final ImageTemplateModel model, List<FontResource> resourceList, final TemplateEditCallback callback) {
        // This runs from a posted runnable, so the activity may have closed or the manager been
        // released in the meantime.
        if (activity.isFinishing() || destroyed) {
            return;
        }
        final Map<String, String> urlMap = new HashMap<>();
        final Map<String, Float> sizeMap = new HashMap<>();
        for (FontResource resource : resourceList) {
            urlMap.put(resource.font_name, resource.font_url);
            sizeMap.put(resource.font_name, resource.font_size_mb);
        }
        float totalSize = 0;
        for (Map.Entry<String, Float> entry : sizeMap.entrySet()) {
            totalSize += entry.getValue();
        }
        boolean connectionWifi = NetworkUtils.isWifiConnected(activity);
        if (connectionWifi) {
            downloadFonts(activity, model, urlMap, callback);
        } else {
            callback.confirmDownload(totalSize, new FontDownloadCallback() {
                @Override
                public void onConfirm() {
                    downloadFonts(activity, model, urlMap, callback);
                }

                @Override
                public void onCancel() {
                    openTemplateHome(model, callback);
                }
            });
        }
    }

    /**
     * Starts one download batch, saving each font as fontDir + name + ".ttf". Entries with an
     * empty name or url are skipped and not counted in totalCount. With nothing left to download,
     * the callback goes straight to onFontsReady and the template home.
     */
    private void downloadFonts(Activity activity, final ImageTemplateModel model, Map<String, String> urlMap, final TemplateEditCallback callback) {
        if (activity.isFinishing() || destroyed) {
            return;
        }
        // Clears a cancel left over from an earlier batch; without this a new batch would ignore
        // all of its own callbacks.
        cancelled = false;
        // Gives the caller a skip hook before downloads start; skipping cancels the batch and
        // opens the template home at once.
        callback.onPrepared(new ReadyCallback() {
            @Override
            public void onSkip() {
                PhotoTemplateManager.this.cancel();
                openTemplateHome(model, callback);
            }
        });
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            String fontName = entry.getKey();
            String url = entry.getValue();
            if (StringUtils.isEmpty(fontName) || StringUtils.isEmpty(url)) {
                continue;
            }
            String path = AppConfig.getInstance().fontDir + fontName + ".ttf";
            tasks.add(FileDownloader.getImpl().create(url).a(path).setTag((Object) fontName));
        }
        // The listener is stored in the field before the queue starts so cancel() can pause this
        // batch through it; its count is the filtered task total, not urlMap's size.
        downloadListener = createDownloadListener(activity, model, tasks.size(), callback);
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        if (!tasks.isEmpty()) {
            queueSet.a(tasks);
            queueSet.a(2);
            queueSet.a();
        } else {//无需下载字体
            callback.onFontsReady();
            openTemplateHome(model, callback);
        }
    }

    /**
     * Listener of the most recent batch, used by cancel() to pause it; null until the first batch
     * starts.
     */
    private FileDownloadListener downloadListener;

    /**
     * Launches TemplateEditActivity for team content, closing any activities above an existing
     * instance of it. The material id also goes out as the poster_id string, so 123 becomes "123".
     * For a user template the detail data is handed to the client bridge before the activity
     * starts; onEnd then ends the run.
     */
    private void openTemplateEditor(Activity activity, TemplateItem item, TemplateDetailsResource data, TemplateEditCallback callback) {
        Intent intent = new Intent(activity, TemplateEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("material_id", item.getMaterialId());
        intent.putStringArrayListExtra("select_phoneItems", new ArrayList<String>());
        intent.putExtra("preview", item.isPreview());
        intent.putExtra("rule_id", 0);
        intent.putExtra("poster_id", "" + item.getMaterialId());

        if (item.getType() == PhotoTemplateType.USER_TEMPLATE) {
            Shadow.getInstance()
                    .get(ShadowPhotoTemplateClientBridge.class)
                    .addTemplateDetail(item.getMaterialId(), data);
        }
        activity.startActivity(intent);
        callback.onEnd();
    }

    /**
     * Last step of the template-model paths: opens the template home with the prepared model and
     * ends the run with onEnd. After release() it does nothing, so no screen opens and no onEnd is
     * sent.
     */
    private void openTemplateHome(final ImageTemplateModel model, final TemplateEditCallback callback) {
        if (destroyed) {
            return;
        }
        PhotoTemplateActivity.openEditor(model);
        callback.onEnd();
    }

    /**
     * The flag is set before pausing so callbacks that arrive during or after the pause are
     * ignored; before any batch has started only the flag changes.
     */
    private void cancel() {
        cancelled = true;
        if (downloadListener != null) {
            FileDownloader.getImpl().pause(downloadListener);
        }
    }

    /**
     * A model without painter info counts as a failed load: a toast is shown, onError is reported
     * and nothing else follows. Otherwise onLoaded is sent, the item's override and save-button
     * flags are copied onto the model, and resource preparation starts; after release() the chain
     * stops right after onLoaded.
     */
    private void loadDefaultTemplate(final Activity activity, final TemplateItem item, final TemplateEditCallback callback) {
        TemplateModelCache.getInstance().getTemplateByRuleId(item.getMaterialId(), new TemplateModelCache.TemplateLoadCallback() {
            @Override
            public void onLoaded(ImageTemplateModel model) {
                if (model.getContentModel().getPainterInfo() == null) {
                    ToastUtils.show(R.string.template_template_resource_download_fail);
                    callback.onError(activity.getResources().getString(R.string.template_template_resource_download_fail));
                    return;
                }
                callback.onLoaded();
                if (destroyed) {
                    return;
                }
                // A cache hit hands out a deep copy, so setting these flags leaves the cached
                // entry unchanged.
                model.user_over_role = item.isUserOverRole();
                model.hideSaveBtn = item.isHideSaveBtn();
                prepareTemplate(activity, model, callback);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * 设计师 自己定义模板
     */
    private void loadDesignerTemplate(final Activity activity, final TemplateItem item, final TemplateEditCallback callback) {

        // Same checks as the default loader, but loadTemplateDetailById never reads the cache, so
        // each call fetches the model again.
        TemplateModelCache.getInstance().loadTemplateDetailById(item.getMaterialId(), new TemplateModelCache.TemplateLoadCallback() {
            @Override
            public void onLoaded(ImageTemplateModel model) {
                if (model.getContentModel().getPainterInfo() == null) {
                    ToastUtils.show(R.string.template_template_resource_download_fail);
                    callback.onError(activity.getResources().getString(R.string.template_template_resource_download_fail));
                    return;
                }
                callback.onLoaded();

                if (destroyed) {
                    return;
                }
                model.user_over_role = item.isUserOverRole();
                model.hideSaveBtn = item.isHideSaveBtn();
                prepareTemplate(activity, model, callback);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }


    /**
     * CMC
     */
    private void loadCmcTemplate(final Activity activity, final TemplateItem item, final TemplateEditCallback callback) {
        // Same checks as the default loader, but the model is looked up by the item's rule id.
        TemplateModelCache.getInstance().getTemplateByRuleId(item.getRuleId(), new TemplateModelCache.TemplateLoadCallback() {
            @Override
            public void onLoaded(ImageTemplateModel model) {
                if (model.getContentModel().getPainterInfo() == null) {
                    ToastUtils.show(R.string.template_template_resource_download_fail);
                    callback.onError(activity.getResources().getString(R.string.template_template_resource_download_fail));
                    return;
                }
                callback.onLoaded();
                if (destroyed) {
                    return;
                }
                model.user_over_role = item.isUserOverRole();
                model.hideSaveBtn = item.isHideSaveBtn();
                prepareTemplate(activity, model, callback);

            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * 团队模板 content是从接口中释放出来的
     */
    private void loadTeamTemplate(final Activity activity, final TemplateItem item, final TemplateEditCallback callback) {

        // User templates skip model loading: the server returns content, which is wrapped as a
        // TemplateDetailsResource with the returned template id and handed to the edit screen. The
        // Disposable goes to disposables, the object release() also uses. On failure the server
        // message is reported, toasted and logged, and no onEnd follows.
        Disposable disposable = TemplateRepository.getInstance().getUserTemplate(LoginUtil.getUserId(), item.getMaterialId()).b(new ApiObserver<TeamTempletRes>() {
            @Override
            public void onSuccess(TeamTempletRes res) {
                callback.onLoaded();
                TemplateDetailsResource data = new TemplateDetailsResource();
                data.data.material_id = res.templetId;
                data.data.content = res.content;
                openTemplateEditor(activity, item, data, callback);
            }

            @Override
            public void onFailure(ApiException e) {
                callback.onError(e.getMsg());
                ToastUtils.show(e.getMsg());

                Log.e("PhotoTemplateManager", e.getMsg(), e);

            }
        });
        disposables.a(disposable);
    }

    /**
     * 来自团队成员 应用模板
     */
    private void loadTeamTemplateByUser(final Activity activity, final TemplateItem item, final TemplateEditCallback callback) {

        // Same flow as loadTeamTemplate, but the content is fetched by the item's team id and
        // material id instead of the signed-in user id.
        Disposable disposable = TemplateRepository.getInstance().getTeamTemplate(item.getTeamId(), item.getMaterialId()).b(new ApiObserver<TeamTempletRes>() {
            @Override
            public void onSuccess(TeamTempletRes res) {
                callback.onLoaded();
                TemplateDetailsResource data = new TemplateDetailsResource();
                data.data.material_id = res.templetId;
                data.data.content = res.content;
                openTemplateEditor(activity, item, data, callback);
            }

            @Override
            public void onFailure(ApiException e) {
                callback.onError(e.getMsg());
                ToastUtils.show(e.getMsg());

                Log.e("PhotoTemplateManager", e.getMsg(), e);

            }
        });
        disposables.a(disposable);
    }


    /**
     * Holds the team-content requests; release() acts on it together with cancel().
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Ends all work for the current run: cancel() stops the font batch and destroyed blocks the
     * later steps that check it. openTemplate clears destroyed, so the manager can be reused after
     * release.
     */
    public void release() {
        disposables.a();
        cancel();
        destroyed = true;
    }

    /**
     * 准备模板结合
     */
    public void prepareTemplate(final Activity activity, final ImageTemplateModel model, final TemplateEditCallback callback) {
        // A finishing activity makes this return without any callback, so the run gets no onEnd.
        if (activity.isFinishing()) {
            return;
        }
        // onFontsLoaded hands its font list to loadFontResources, and onComplete opens the
        // template home directly; both are posted through VideoCoverEditor.runOnUiThread.
        new TemplateResourcePreloader().preload(model.getContentModel().getPainterInfo(), new TemplateResourcePreloader.PreloadListener() {
            @Override
            public void onFontsLoaded(List<FontResource> list) {
                VideoCoverEditor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFontResources(activity, model, list, callback);
                    }
                });
            }

            @Override
            public void onComplete() {
                VideoCoverEditor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openTemplateHome(model, callback);
                    }
                });
            }
        });
    }

    /**
     * 打开模板编辑页
     */
    public void openTemplate(Activity activity, TemplateItem item, TemplateEditCallback callback) {
        // A null or finishing activity makes this a silent no-op; not even onStart is sent.
        if (activity != null && !activity.isFinishing()) {
            destroyed = false;
            callback.onStart();

            // Unmatched type values fall through to the default loader: type 4 goes to the CMC
            // loader, while 0 or 9 load a default template.
            int type = item.getType();
            if (type == PhotoTemplateType.USER_TEMPLATE) {
                loadTeamTemplate(activity, item, callback);
            } else if (type == PhotoTemplateType.TEAM_TEMPLATE) {
                loadTeamTemplateByUser(activity, item, callback);
            } else if (type == PhotoTemplateType.DESIGNER_TEMPLATE) {
                loadDesignerTemplate(activity, item, callback);
            } else if (type == PhotoTemplateType.CMC_TEMPLATE) {
                //CMC
                loadCmcTemplate(activity, item, callback);
            } else {
                loadDefaultTemplate(activity, item, callback);
            }
        }
    }

    /**
     * Events of one openTemplate run in order: onStart, then onLoaded or onError; after onLoaded
     * come, when fonts are involved, confirmDownload, onPrepared, onProgress, onFontDownloaded per
     * font and then onFontsReady or onFontError, and normally onEnd closes the run.
     */
    public interface TemplateEditCallback {
        //Get ready
        void onPrepared(ReadyCallback readyCallback);

        //Prepare to download Files
        void confirmDownload(float totalSize, FontDownloadCallback callback);

        //On downloading file progress value
        void onProgress(int progress);

        //Font download success
        void onFontDownloaded(String url, String localPath);

        //Fond download failed
        void onFontError(String url, Throwable throwable);

        //when all fonts downloaded
        void onFontsReady();

        /**
         * Sent when a template or team content fails to load; the run ends here without onEnd.
         */
        void onError(String msg);

        /**
         * Sent after the edit screen or template home opens, including after a font error, a
         * declined download or a skip.
         */
        void onEnd();

        void onStart();

        /**
         * Sent once the template model passes the painter-info check or team content arrives,
         * before any font work.
         */
        void onLoaded();
    }

    /**
     * Lets the caller stop the running font download and open the template without it.
     */
    public interface ReadyCallback {
        void onSkip();

    }

    /**
     * Answer to confirmDownload: onConfirm starts the font batch, and onCancel opens the template
     * home without downloading.
     */
    public interface FontDownloadCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class EmptyTemplateListener implements TemplateEditCallback {


        @Override
        public void onPrepared(ReadyCallback readyCallback) {

        }

        @Override
        public void confirmDownload(float fileSize, FontDownloadCallback callback) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFontDownloaded(String fontUrl, String localPath) {

        }

        @Override
        public void onFontError(String url, Throwable throwable) {

        }

        @Override
        public void onFontsReady() {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoaded() {

        }
    }
}
