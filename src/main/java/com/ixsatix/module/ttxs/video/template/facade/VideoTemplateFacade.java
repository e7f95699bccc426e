/*
 * Takes a video template zip to the editor along two paths. The open path posts to the main
 * thread, unzips into a fresh cache folder, decrypts and parses config.json on a pool thread, and
 * passes a CaptureModel to VideoTemplateOpener. The load path downloads the zip unless a file of
 * that name is already cached, loads the native libraries, unzips, reads the AE font list,
 * registers cached fonts and asks the callback to fetch the rest before onTemplateReady. Both
 * paths empty the same cache root, and the static downloadId tracks the one download in flight.
 */
package com.ixsatix.module.ttxs.video.template.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.AesFileDecryptor;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.download.DownloadManager;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.archive.unzip.UnzipManager;
import com.ixsatix.module.tools.base.unzip.ZipCallback;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.data.AEFontResource;
import com.ixsatix.module.ttxs.video.template.data.VideoDataResource;
import com.ixsatix.module.ttxs.video.template.managers.VideoEditDataManager;
import com.ixsatix.module.ttxs.video.template.utils.VideoTemplateOpener;
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics;
import com.ixsatix.shadowinterface.listener.FontDownloadListener;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.template.core.GDTemplateFontsInfo;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.xfoundation.XMediaLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class VideoTemplateFacade {
    /**
     * 模板Tag
     */
    public static String logTag = "VideoTemplate";

    /**
     * @param activity   打开模板的Activity
     * @param zipFile    模板文件路径
     * @param templateId 模板ID
     */
    public static void openTemplate(Activity activity, File zipFile, int templateId,int userOverRole) {
        // Forwards userOverRole through the templateType parameter, with activity type and price
        // both zero, into the same main-thread unzip path.
        openTemplateWithIds(activity, zipFile, templateId, 0, userOverRole, 0);
    }

    /**
     * 在主线程中解压并打开模板
     *
     * @param activity      打开模板的Activity
     * @param zipFile       模板
     * @param templateId    模板ID
     * @param price         模板价格
     */
    public static void openTemplateWithIds(final Activity activity,
                                           final File zipFile,
                                           final int templateId,
                                           final int activityType,
                                           final int templateType,
                                           final int price) {
        // Posting to the main looper lets callers use this from any thread; the unzip starts on
        // the main thread, and parsing later moves to a pool thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The entity is built fresh on each call and passed along through unzip and
                // parsing to the opener, where parseTemplateJson also uses its template id for
                // error tracking.
                TemplateEntity entity = new TemplateEntity.Builder()
                        .setTemplateId(templateId, activityType, 0)
                        .setActivityType(0)
                        .setTemplateType(0)
                        .setUserOverRole(templateType)
                        .setPrice(price)
                        .build();
                unzipTemplate(activity, zipFile.getAbsolutePath(), entity);
            }
        });
    }

    /**
     * 下载模板文件
     *
     * @param templateId  模板ID
     * @param templateUrl 模板Url
     * @param callback    模板下载回调
     */
    public static void loadTemplateFromUrl(int templateId, String templateUrl, TemplateCallback2 callback) {
        // Only a non-null URL ending in .zip is accepted; anything else is tracked with an empty
        // string in place of a null URL, toasted, and ends in onDownloadFailed.
        if (templateUrl != null && templateUrl.endsWith(".zip")) {
            // The local name is the text after the last slash, e.g. a/b/t1.zip gives t1.zip; a URL
            // with no slash gets lastIndexOf -1, so the whole URL becomes the name.
            String zipName = templateUrl.substring(templateUrl.lastIndexOf("/") + 1, templateUrl.length());
            File videoTemplateDir = new File(AppConfig.getInstance().videoTemplateDir);
            if (!videoTemplateDir.exists()) {
                // mkdir creates only the last directory level, so the parent of the configured
                // template directory must already exist.
                videoTemplateDir.mkdir();
            }
            final File zipFile = new File(videoTemplateDir, zipName);
            // The cache lookup goes by file name only: a zip already saved under that name is
            // reused without any check of its size or contents.
            if (zipFile.exists()) {
                // 如果存在压缩文件，直接解压
                initAndParseTemplate(zipFile, templateId, callback);
            } else {
                // Only exceptions raised while enqueueing are caught here; failures during the
                // transfer arrive through the listener's error method instead.
                try {
                    downloadTemplateZip(zipFile, templateId, templateUrl, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.file_new_error);
                    EditorAnalytics.trackLoadError("TemplateFileNotFound", String.valueOf(templateId));
                }
            }
        } else {
            EditorAnalytics.trackLoadError("TemplateUrl error : url: " + (templateUrl == null ? "" : templateUrl), String.valueOf(templateId));
            ToastUtils.show(R.string.download_url_error);
            callback.onDownloadFailed();
        }
    }

    /**
     * 模板解压
     *
     * @param activity  模板播放Activity
     * @param zipFileUrl 解压文件
     * @param entity    模板实体
     */
    public static void unzipTemplate(final Context activity, final String zipFileUrl, final TemplateEntity entity) {
        // 清空解压缓存目录
        FileUtils.deleteDirectoryContents(new File(VideoEditConfig.makeVideoCacheDir));
        // The folder name adds a time string and ends with a slash, which parseTemplateJson relies
        // on when it appends names such as config.json directly. Because fetchTemplateFonts
        // empties the same cache root, overlapping runs of the two would delete each other's
        // extracted files.
        final String unZipFile = VideoEditConfig.makeVideoCacheDir + DateUtils.nowString() + "_zip/";
        UnzipManager.getInstance().unzip(zipFileUrl, unZipFile, "", new ZipCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(int error, String msg) {
                Logger.error(logTag, "UnArchiver error, error code:" + error + ", error msg:" + msg);
                // Deleting the source zip means that, if it sits in the template directory, the
                // next loadTemplateFromUrl for that URL downloads it again rather than reusing it.
                FileUtils.deleteByPath(zipFileUrl);
                EditorAnalytics.trackLoadError("UnArchiver error, error code:" + error + ", error msg:" + msg, "");
                UnzipManager.getInstance().release();
            }

            @Override
            public void onFinish() {
                // Decryption and JSON parsing run on the named pool executor, not in the unzip
                // callback; the UnzipManager is released only after parsing returns.
                TaskExecutor.getInstance().execute("handlerTemplateData", "video-pool-excutor", new Runnable() {
                    @Override
                    public void run() {
                        // 解析配置
                        parseTemplateJson(activity, unZipFile, entity, zipFileUrl);
                        UnzipManager.getInstance().release();
                    }
                });
            }
        });
    }

    /**
     * 模版文件解析
     *
     * @param activity  模版所在的Activity
     * @param unZipFile 解压文件
     * @param entity    模版实体
     * @param zipUrl     解压的ZIP包
     */
    private static void parseTemplateJson(Context activity, String unZipFile, TemplateEntity entity,String zipUrl) {
        // The decrypted text of config.json is written next to it as ae.json; the capture model
        // gets both, the original as configPath and the plain copy as parseJsonPath.
        String configPath = unZipFile + "config.json";
        String src = AesFileDecryptor.decryptFile(configPath);
        String aePath = unZipFile + "ae.json";
        FileUtils.writeTextToFile(src, aePath);
        // Media paths are fixed names inside the extraction folder and are not checked for
        // existence here; both extra lists are left null.
        TemplatePaths templateModel = new TemplatePaths(
                configPath,
                unZipFile + "backgroundAudio.mp3",
                unZipFile + "backgroundVideo.mp4",
                unZipFile + "maskVideo.mp4",
                unZipFile,
                null,
                null
        );

        Gson gson = new Gson();
        // Gson returns null for empty input; that case is reported and nothing is opened. Parsing
        // runs on a pool thread, so the message is shown from the main thread.
        VideoDataResource videoTemplateBean = null;
        try {
            videoTemplateBean = gson.fromJson(src, VideoDataResource.class);
        } catch (JsonParseException e) {
            Logger.error(logTag, "config parse error:" + e.getMessage());
        }
        if (videoTemplateBean == null) {
            EditorAnalytics.trackLoadError("JsonParseError", String.valueOf(entity.mTemplateId));
            new Handler(Looper.getMainLooper()).post(() -> com.elrolix.handler.wrapper.ToastUtils.show(Toast.makeText(activity, "数据解析异常！", Toast.LENGTH_SHORT)));
            return;
        }
        // The parsed version string is compared with a fixed threshold by AppUtils.isVersionNewer;
        // only templates it reports as newer are opened, all others get a toast and an analytics
        // event.
        if (AppUtils.isVersionNewer(videoTemplateBean.version, "1.x.x")) {
            // 新版本模板
            startCapture(activity, entity, aePath, templateModel, videoTemplateBean);
        } else {
            // 旧模板不支持
            showOldTemplateUnsupported(activity, String.valueOf(entity.mTemplateId), zipUrl);
        }
    }

    /**
     * 启动自定义VideoTemplate
     *
     * @param activity        模板播放Activity
     * @param entity          模板实例
     * @param parseJsonPath   模板配置文件
     * @param templateModel   模版的其他信息
     * @param videoDataResource Json Bean数据
     */
    private static void startCapture(Context activity, TemplateEntity entity,
                                     String parseJsonPath, TemplatePaths templateModel,
                                     VideoDataResource videoDataResource) {
        // The parsed data must include a settings block, since every size, timing and mode is read
        // from it; fps is cast to int, so a fractional rate such as 29.97 becomes 29.
        VideoTemplateOpener.open(activity, new CaptureModel.Builder()
                        .setDuration(videoDataResource.settings.duration)//影片时长
                        .setWidth(videoDataResource.settings.width)
                        .setHeight(videoDataResource.settings.height)
                        .setFps((int) videoDataResource.settings.fps)//影片帧数
                        .setMaskVideo(templateModel.maskVideoPath)
                        .setBackgroungAudio(templateModel.bgAudioPath)//背景音乐
                        .setBackgroundVideo(templateModel.bgVideoPath)//背景视频
                        .setParseJsonPath(parseJsonPath)
                        .setConfigPath(templateModel.configPath)//配置
                        .setUnZipDir(templateModel.unZipDir)
                        .setBlendMode(videoDataResource.settings.blendMode)
                        .setRenderMode(videoDataResource.settings.renderMode)//渲染模式
                        .setCoverTime(videoDataResource.settings.coverTime)//封面时间
                        .build(),
                entity);
    }

    /**
     * 旧版本模板不支持，提示并上报
     */
    private static void showOldTemplateUnsupported(Context activity, String templateId, String zipFilePath) {
        // Only a toast and an analytics event result: nothing is opened and no TemplateCallback2
        // method is called.
        ToastUtils.showText(activity, "旧模版不支持");
        EditorAnalytics.trackLoadError("doesn't support OldTemplate", String.valueOf(templateId));
    }

    /**
     * 此段代码主要意义是要获取模版中的字体
     */
    private static void ensureFontsAvailable(TemplateCallback2 callback, File zipFile, int templateId, List<AEFontResource.Fonts> list) {

        // Blank fName entries are skipped; when the list comes from fetchTemplateFonts it has
        // already been through deduplicateFonts.
        List<String> familyList = new ArrayList<>();
        // 收集模板中的字体名称
        for (AEFontResource.Fonts fonts : list) {
            if (StringUtils.isNotEmpty(fonts.fName))
                familyList.add(fonts.fName);
        }
        // 映射为字体库中对应的名称
        List<String> map = FontsManager.getInstance().mapFontNames(familyList);
        // With no mapped names there is nothing to fetch, so the template is ready at once; the
        // same early exit repeats after cached fonts are taken out and when no download URLs are
        // found.
        if (ObjectUtils.isEmpty(map)) {
            callback.onTemplateReady(zipFile, templateId);
            return;
        }
        String fontDirectory = AppConfig.getInstance().fontCacheDir;
        File fontDirFile = new File(fontDirectory);


        // Each cached font file whose name exactly matches a mapped name is taken off the pending
        // list and registered from disk; List.remove drops only the first match, so a name listed
        // twice still leaves one pending copy.
        if (fontDirFile.exists()) {
            File[] files = fontDirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // 已缓存的字体直接注册，不再下载
                    if (map.remove(file.getName())) {
                        // The file name serves as the font name, so only template fonts whose
                        // fName equals that file name are registered.
                        registerFonts(list, file.getName(), file.getAbsolutePath());
                    }
                }
            }

        }

        if (ObjectUtils.isEmpty(map)) {
            callback.onTemplateReady(zipFile, templateId);
            return;
        }
        // 已取消则不再下载字体
        if (!callback.isCancelled()) {
            Map<String, String> downloadMap = FontsManager.getInstance().getTtfMap(map);
            if (downloadMap.keySet().isEmpty()) {
                callback.onTemplateReady(zipFile, templateId);
                return;
            }
            // The total size and download map go to the callback's downloadFonts, which is left to
            // run the fetch and report through the listener below; EmptyTemplateCallback ignores
            // it, so none of these listener events fire with that callback.
            long size = FontsManager.getInstance().calculateTotalSize(downloadMap);
            callback.downloadFonts(size, downloadMap, new FontDownloadListener() {
                @Override
                public void onStart() {
                    callback.onFontsStart();
                }

                // Stopping or cancelling still tells the callback the template is ready, but skips
                // onFontsComplete, leaving only the fonts registered so far.
                @Override
                public void stop() {
                    callback.onTemplateReady(zipFile, templateId);
                }

                @Override
                public void cancel() {
                    callback.onTemplateReady(zipFile, templateId);
                }

                /**
                 * 单个字体文件下载成功后注册该字体
                 */
                @Override
                public void onSuccess(String key, String fmt, String filePath) {
                    // Each finished file is registered under its key, matched against the
                    // template's fName values.
                    registerFonts(list, key, filePath);
                }

                @Override
                public void onError(String key, Throwable e) {
                    // A single font failure reports onFontsFailed but does not itself call
                    // onTemplateReady; readiness then waits on a later stop, cancel or complete
                    // event.
                    EditorAnalytics.trackLoadError("FontsDownload error :" + e.toString(), String.valueOf(templateId));
                    callback.onFontsFailed();
                }

                @Override
                public void onComplete() {
                    // On normal completion onFontsComplete comes before onTemplateReady.
                    callback.onFontsComplete();
                    callback.onTemplateReady(zipFile, templateId);
                }
            });

        }
    }

    /**
     * 初始化 sdk 及其加载下载的模板
     */
    public static void initAndParseTemplate(final File file, final int templateId, final TemplateCallback2 callback) {
        // The native media libraries must load before any template work; on failure a toast and an
        // analytics event are produced and no callback method is called.
        if (!XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL)) {
            EditorAnalytics.trackLoadError("XMediaLoader.loadLibrary failed", String.valueOf(templateId));
            ToastUtils.show(R.string.video_template_load_sdk_failed);
            return;
        }
        // Unzipping and font reading run first; the list they deliver is then checked against the
        // font cache and the font library before onTemplateReady.
        fetchTemplateFonts(file.getAbsolutePath(), callback, list -> ensureFontsAvailable(callback, file, templateId, list));
    }

    /**
     * Static id of the template download in flight, -1 when none; it is shared by all calls, so
     * only the latest download is tracked and starting a new one pauses the previous one.
     */
    private static int downloadId = -1;

    /**
     * 从地址下载视频模板压缩包
     */
    private static void downloadTemplateZip(final File file, final int templateId, final String templateUrl, final TemplateCallback2 callback) {
        // The start time is taken once so the success and error paths can both log elapsed
        // milliseconds.
        final long s = System.currentTimeMillis();
        if (downloadId != -1) {
            DownloadManager.getInstance().pause(downloadId);
        }
        downloadId = DownloadManager.getInstance().enqueue(templateUrl, file.getAbsolutePath(), new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (soFarBytes > 0 && totalBytes > 0) {
                    // Percentage from bytes, e.g. 512 of 2048 gives 25; the min keeps a reported
                    // soFar above total from going past 100.
                    int curProgress = (int) (1f * soFarBytes / totalBytes * 100);
                    curProgress = Math.min(curProgress, 100);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The id is cleared first so a later request does not try to pause this finished
                // task; unzipping and font checks then start straight from the download callback.
                downloadId = -1;
                callback.onDownloadSuccess();
                final long e = System.currentTimeMillis();
                logDownloadTemplate(templateId, true, e - s, task.getLargeFileTotalBytes(), task.getUrl(), "success");
                initAndParseTemplate(file, templateId, callback);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                downloadId = -1;
                callback.onDownloadFailed();
                ToastUtils.show(R.string.download_error);
                final long e1 = System.currentTimeMillis();
                EditorAnalytics.trackLoadError("TemplateDownload error :" + e.toString() + " url: " + templateUrl, String.valueOf(templateId));
                // The exception message becomes the log message, which logDownloadTemplate
                // replaces with a placeholder when it is empty.
                logDownloadTemplate(templateId, false, e1 - s, task.getLargeFileTotalBytes(), task.getUrl(), e.getMessage());
            }

            @Override
            protected boolean isInvalid() {
                // Ties the listener's validity to the callback's cancellation flag, read again on
                // each query.
                return callback.isCancelled();
            }
        });
    }

    /**
     * 解压模板并获取其中的字体
     * @param path  模板地址
     * @param callback  模板回调
     * @param callback2 字体回调
     */
    public static void fetchTemplateFonts(String path, TemplateCallback2 callback, FontsCallback callback2) {
        // onUnzipStart is sent before the cache is emptied; onUnzipFailed or onUnzipSuccess
        // follows from the unzip result.
        callback.onUnzipStart();
        // 删除旧缓存
        FileUtils.deleteDirectoryContents(new File(VideoEditConfig.makeVideoCacheDir));
        // Same folder scheme as unzipTemplate, but the folder is created up front with mkdirs.
        final String unZipFile = VideoEditConfig.makeVideoCacheDir + DateUtils.nowString() + "_zip/";
        // create dir
        File file = new File(unZipFile);
        file.mkdirs();
        UnzipManager.getInstance().unzip(path, unZipFile, "", new ZipCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(int error, String msg) {
                callback.onUnzipFailed();
                EditorAnalytics.trackLoadError("UnArchiver error, error code:" + error + ", error msg:" + msg, "");
                Logger.error(logTag, "UnArchiver error, error code:" + error + ", error msg:" + msg);
                // The source zip is deleted on failure, so a zip cached by loadTemplateFromUrl is
                // downloaded again on the next load instead of being reused.
                FileUtils.deleteByPath(path);
                UnzipManager.getInstance().release();
            }

            @Override
            public void onFinish() {
                callback.onUnzipSuccess();
                VideoEditDataManager templateProcessor = new VideoEditDataManager(unZipFile);
                List<AEFontResource.Fonts> fontsList = new ArrayList<>();
                // 仅对AE模板做字体解析
                if (templateProcessor.isCompletedVideoData() && templateProcessor.isAETemplate()) {
                    fontsList = templateProcessor.getAETextElementFontNames();
                    deduplicateFonts(fontsList);
                    callback2.onFonts(fontsList);
                } else {
                    callback2.onFonts(fontsList);
                }
                // Release comes after callback2 returns, so the font check and any onTemplateReady
                // it calls directly finish before the UnzipManager is released.
                UnzipManager.getInstance().release();
            }
        });
    }

    /**
     * 模板下载打点
     * @param templateId  模板ID
     * @param isSuccess   模板下载状态
     * @param time        模板下载耗时
     * @param size        模板大小
     * @param url         模板ZIP包地址
     * @param msg         模板下载回调提示消息
     */
    private static void logDownloadTemplate(int templateId, boolean isSuccess, long time, long size, String url, String msg) {
        // Attributes use an anonymous HashMap initializer; status is stored as 1 for success and 0
        // for failure, and an empty message is logged as empty message.
        GdLogDataWrapper.newWrapper()
                .module("VideoTemplate")
                .filename("VideoTemplate")
                .method("downloadTemplateZip")
                .level("INFO")
                .logType("download_template")
                .attributes(new HashMap<String, Object>() {
                    {
                        put("down_template_time", time);
                        put("down_template_url", url);
                        put("down_template_size", size);
                        put("down_template_status", isSuccess ? 1 : 0);
                        put("material_id", templateId);
                    }
                })
                .message(TextUtils.isEmpty(msg) ? "empty message" : msg)
                .onTrackLog();
    }

    /**
     * Removes repeated entries in place while keeping first-seen order, using the Fonts type's own
     * equals and hashCode, e.g. A, B, A becomes A, B; the caller's list object itself is reused.
     */
    private static void deduplicateFonts(List<AEFontResource.Fonts> fontsList) {
        LinkedHashSet<AEFontResource.Fonts> fontsLinkedHashSet = new LinkedHashSet<>(fontsList.size());
        fontsLinkedHashSet.addAll(fontsList);
        fontsList.clear();
        fontsList.addAll(fontsLinkedHashSet);
    }

    /**
     * 字体注册
     *
     * @param fontName 字体的名称
     * @param path     本地存储是字体的路径
     */
    private static void registerFonts(List<AEFontResource.Fonts> fontsList, String fontName, String path) {
        // Every template entry whose fName equals fontName is registered, so several weights or
        // styles under one name each get a registration with the same file path.
        for (AEFontResource.Fonts font : fontsList) {
            if (StringUtils.equalsSafe(font.fName, fontName)) {
                FontResource fontResource = FontsManager.getInstance().findFont(font.fName);
                // With no library record the template's own values are used; fWeight is parsed as
                // an integer and falls back to 0 when null or not numeric, e.g. 700 stays 700
                // while bold becomes 0.
                if (fontResource == null) {
                    int fWeight = 0;
                    try {
                        fWeight = Integer.parseInt(font.fWeight);
                    } catch (Exception e) {
                    }
                    Logger.debug("TemplateEditUtil", "fWeight:" + fWeight + " fStyle:" + font.fStyle + " fFamily:" + font.fFamily + " fName:" + font.fName + " path:" + path);
                    GDTemplateFontsInfo.registerCurrentFont(fWeight, font.fStyle, font.fFamily, font.fName, path);
                } else {// 字体库中已有该字体的信息，使用其字重、风格和字体族
                    GDTemplateFontsInfo.registerCurrentFont(fontResource.getWeight(), fontResource.getStyle(), fontResource.getFamily(), fontResource.font_name, path);
                }
            }
        }
    }

    /**
     * Receives the template's font list once unzipping has finished; fetchTemplateFonts calls it
     * from the unzip finish callback.
     */
    public interface FontsCallback {
        /**
         * 模板字体包文件
         * @param list 模板字体列表
         */
        void onFonts(List<AEFontResource.Fonts> list);
    }

    /**
     * 模板解压后的各文件路径
     */
    public static class TemplatePaths {
        /**
         * Paths are plain strings built by concatenation and may name files that do not exist;
         * unZipDir ends with a slash when built by parseTemplateJson.
         */
        public String configPath;
        public String bgAudioPath;
        public String bgVideoPath;
        public String maskVideoPath;
        public String unZipDir;
        /**
         * Both extra lists may be null; parseTemplateJson passes null for each and toString prints
         * them as null.
         */
        public List<String> extraTextList;
        public List<String> extraImageList;

        /**
         * 构造函数
         * @param bgAudioPath 音频文件
         * @param bgVideoPath 视频文件
         * @param maskVideoPath 视频文件
         * @param unZipDir 解压文件
         * @param extraTextList 文本文件
         * @param extraImageList 图片合集
         */
        public TemplatePaths(String configPath, String bgAudioPath, String bgVideoPath, String maskVideoPath, String unZipDir, List<String> extraTextList, List<String> extraImageList) {
            this.configPath = configPath;
            this.bgAudioPath = bgAudioPath;
            this.bgVideoPath = bgVideoPath;
            this.maskVideoPath = maskVideoPath;
            this.extraTextList = extraTextList;
            this.extraImageList = extraImageList;
            this.unZipDir = unZipDir;
        }

        @Override
        public String toString() {
            return "TemplateModel{" +
                    "configPath='" + configPath + '\'' +
                    ", bgAudioPath='" + bgAudioPath + '\'' +
                    ", bgVideoPath='" + bgVideoPath + '\'' +
                    ", maskVideoPath='" + maskVideoPath + '\'' +
                    ", unZipDir='" + unZipDir + '\'' +
                    ", extraTextList=" + extraTextList +
                    ", extraImageList=" + extraImageList +
                    '}';
        }
    }
}
