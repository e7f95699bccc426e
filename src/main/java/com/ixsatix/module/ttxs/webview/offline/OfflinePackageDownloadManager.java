/*
 * Keeps downloaded H5 offline packages in step with a remote manifest. downloadPackageJson fetches
 * the manifest asynchronously, hands it to OfflinePackageHolder, and queues one pool task per
 * module whose stored timestamp differs from the manifest's modified_at. Each task downloads the
 * zip, unzips it into the h5 directory, deletes the zip and only then records the module in the
 * DataJsonStorage table. That table, keyed by module name, is the state shared with
 * OfflinePageResolver, which reads it through loadModuleFromStorage and clears it through
 * deleteStoredModule; findModuleInAssets supplies the bundled counterpart from offline_map.json.
 */
package com.ixsatix.module.ttxs.webview.offline;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.event.OfficePkgOnUpgradeEvent;
import com.ixsatix.module.ttxs.webview.modle.H5Package;
import com.ixsatix.module.ttxs.webview.modle.Module;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.H5OfflineBean;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.ZipExtractor;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OfflinePackageDownloadManager {
    public static String storageKey = "key_h5_offline";

    public static OfflinePackageDownloadManager instance = new OfflinePackageDownloadManager();

    /**
     * Set to true when the task for the first outdated manifest index starts downloading and back
     * to false when the task for the last outdated index finishes; it is written from the download
     * pool threads.
     */
    public boolean downloading = false;

    private OfflinePackageDownloadManager() {

    }

    public static OfflinePackageDownloadManager getInstance() {
        return instance;
    }

    /**
     * Removing the record makes isModuleOutdated true for this module, so the next
     * downloadPackageJson fetches it again; extracted files on disk are left in place.
     */
    public static void deleteStoredModule(String module) {
        DbHelper.delete2(IxsatixApplication.getContext(), DataJsonStorage.class, WhereBuilder.b("id", "=", module));
    }

    /**
     * A module needs a download when no record exists for its name or the stored timestamp differs
     * in either direction from modified_at, so a manifest that moves back to an older timestamp
     * also triggers a download.
     */
    private boolean isModuleOutdated(Module module) {
        long moduleTimestamp = module.getModified_at();
        DataJsonStorage storage = DbHelper.findFirst2(IxsatixApplication.getContext(), DataJsonStorage.class, WhereBuilder.b("id", "=", module.getModule()));
        return storage == null || storage.timestamp != moduleTimestamp;
    }

    /**
     * Returns the first and last indices of outdated modules, e.g. outdated at 2 and 5 gives {2,
     * 5}; a null or empty list, or one with nothing outdated, gives {0, 0}. Each check queries the
     * database.
     */
    private int[] findChangedRange(List<Module> filtered) {
        int[] range = new int[]{0, 0};
        if (filtered != null && filtered.size() > 0) {
            List<Integer> indices = new ArrayList<>();
            for (int i = 0; i < filtered.size(); i++) {
                Module module = filtered.get(i);
                if (isModuleOutdated(module)) {
                    indices.add(i);
                }
            }

            if (indices.size() > 0) {
                range[0] = indices.get(0);
                range[1] = indices.get(indices.size() - 1);
            }
        }

        return range;
    }

    /**
     * Called only after a successful unzip, so a failed download leaves the module outdated and it
     * is retried on the next manifest fetch; replacing by id keeps one row per module.
     */
    private void saveModuleToStorage(Module module) {
        DataJsonStorage storage = new DataJsonStorage();
        storage.id = module.getModule();
        storage.timestamp = module.getModified_at();
        storage.data_gson = DefaultJsonHelper.getInstance().toJson(module);
        DbHelper.saveOrReplace2(IxsatixApplication.getContext(), storage, WhereBuilder.b("id", "=", module.getModule() + ""));
    }

    private Request buildRequest(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    /**
     * The file name is the text between the last slash and the last dot, e.g. ".../news-42.zip"
     * gives h5OfflineZipDir + "news-42.zip"; the last dot must follow the last slash or substring
     * throws. On any error the partial file is deleted but the File is still returned, so
     * unzipPackage sees it missing and reports false.
     */
    private File downloadZip(String downloadUrl) {
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.lastIndexOf("."));
        File output = new File(AppConfig.getInstance().h5OfflineZipDir + fileName + ".zip");
        Logger.info("OfflinePackageDownloadManager", "downloadFile : " + downloadUrl + "--->" + output.getName());
        Request request = buildRequest(downloadUrl);
        if (!output.exists()) {
            output.getParentFile().mkdirs();
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            Response response = FirebasePerfOkHttpClient.execute(HttpClient.getInstance().getOkHttpClient().newCall(request));
            // A non-2xx status is turned into an exception so it takes the same cleanup path as a
            // network error.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            os = new FileOutputStream(output);
            IoUtils.copyStream(is, os);
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed before the delete so the partial file is not still held open.
            IoUtils.closeQuietly(os);
            output.delete();
        } finally {
            IoUtils.closeQuietly((Closeable) is);
            IoUtils.closeQuietly(os);
        }
        return output;
    }

    /**
     * Extracts into h5Dir plus the zip name without ".zip"; the resolver later looks under h5Dir +
     * module + "-" + modified_at, so pages are found only when the zip's name follows that
     * pattern. Success means the target directory exists and is non-empty; extraction errors are
     * caught and reported as false.
     */
    public boolean unzipPackage(File file) {
        Logger.info("OfflinePackageDownloadManager", "unzipFile : --->" + file.getAbsolutePath());
        if (file.exists()) {
            try {
                String zipName = file.getName();
                File decompressionDirectory = new File(AppConfig.getInstance().h5Dir + zipName.replace(".zip", ""));
                new ZipExtractor().setSource(file).setDestination(decompressionDirectory).unzip();
                if (!decompressionDirectory.exists() || decompressionDirectory.listFiles() == null || decompressionDirectory.listFiles().length <= 0) {
                    Logger.error("OfflinePackageDownloadManager", "unzipFile Failure!!");
                } else {
                    File noMediaFile = new File(decompressionDirectory + "/" + ".nomedia");
                    noMediaFile.mkdir();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the module as last saved after a successful download, or null when no record exists.
     */
    public Module loadModuleFromStorage(String moduleName) {
        DataJsonStorage storage = DbHelper.findFirst2(IxsatixApplication.getContext(), DataJsonStorage.class, WhereBuilder.b("id", "=", moduleName));
        Module m = null;
        if (storage != null) {
            m = DefaultJsonHelper.getInstance().fromJson(storage.data_gson, Module.class);
        }
        return m;
    }

    /**
     * Returns without a request when the platform bridge gives no offline config; the empty
     * onFailure means network errors are dropped without a retry.
     */
    public void downloadPackageJson() {
        Logger.error("OfflinePackageDownloadManager", "downLoadPackageJson");

        H5OfflineBean platformBean = ShadowManager.getPlatformBridge().getH5_offline();
        if (platformBean == null) {
            return;
        }
        String jsonUrl = platformBean.getJsonUrl();
        Logger.error("OfflinePackageDownloadManager", "downLoadPackageJson() - " + jsonUrl);
        Request request =
                new Request
                        .Builder()
                        .url(jsonUrl)
                        .build();
        FirebasePerfOkHttpClient.enqueue(HttpClient.getInstance().getOkHttpClient().newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        String json = new String(responseBody.bytes());
                        H5Package h5 = DefaultJsonHelper.getInstance().fromJson(json, H5Package.class);
                        // The holder gets the parsed manifest before any download, so
                        // URL-to-module lookups use it while zips are still downloading; a null
                        // parse result is stored too and then throws on getModules, which the
                        // catch below logs.
                        OfflinePackageHolder.getInstance().setH5Package(h5);
                        if (h5.getModules() != null) {

                            final List<Module> modules = h5.getModules();

                            // indices of the first and last module that needs a download
                            int[] changedRange = findChangedRange(modules);

                            int first = changedRange[0];
                            int last = changedRange[1];

                            for (int i = 0; i < modules.size(); i++) {
                                final Module module = modules.get(i);
                                final boolean isLastChanged = i == last;
                                final boolean isFirstChanged = i == first;

                                // Outdated status is checked again for each module, so only
                                // modules with a missing or mismatched record get a task; the
                                // index suffix keeps task names distinct within one pass.
                                if (isModuleOutdated(module)) {
                                    String task = "saveH5Module" + i;
                                    TaskExecutor.getInstance().execute(task, "download-h5package-pool", new Runnable() {

                                        @Override
                                        public void run() {
                                            String downloadUrl = module.getZipPath();
                                            // A path without a slash is skipped entirely,
                                            // including the downloading flag updates.
                                            if (downloadUrl.contains("/")) {

                                                if (isFirstChanged) {
                                                    downloading = true;
                                                    Logger.debug("OfflinePackageDownloadManager", "开始下载离线包");
                                                }

                                                File zipFile = downloadZip(downloadUrl);
                                                // A zip that fails to extract stays in
                                                // h5OfflineZipDir and is overwritten on the next
                                                // attempt.
                                                if (unzipPackage(zipFile)) {
                                                    FileUtils.deleteRecursively(zipFile);
                                                    saveModuleToStorage(module);
                                                }
                                                // The completion event is posted by the task for the
                                                // last outdated index whether or not that module's
                                                // unzip succeeded.
                                                if (isLastChanged) {
                                                    downloading = false;
                                                    Logger.debug("OfflinePackageDownloadManager", "离线包下载完成");
                                                    EventBus.getDefault().post(new OfficePkgOnUpgradeEvent());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.error("OfflinePackageDownloadManager", e);
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Reads and parses the bundled offline_map.json on every call, unlike OfflinePackageHolder,
     * which caches the same file; returns the first module whose name equals the argument, which
     * must be non-null, or null when none matches or the asset can't be read.
     */
    public Module findModuleInAssets(String module) {
        Module mFindModule = null;
        try {
            String result = IoUtils.readLinesConcatenated(IxsatixApplication.getContext().getAssets().open("h5/offline_map.json"));
            H5Package appInnerPackage = DefaultJsonHelper.getInstance().fromJson(result, H5Package.class);
            if (appInnerPackage.getModules() != null) {
                for (int i = 0; i < appInnerPackage.getModules().size(); i++) {
                    Module candidate = appInnerPackage.getModules().get(i);
                    if (module.equals(candidate.getModule())) {
                        mFindModule = candidate;
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mFindModule;
    }
}
