/*
 * Holds the video-edit module's one-time setup: storage directories, SDK start-up, and a
 * VideoEditCallback that forwards questions about logos, VIP state, fonts and events to the host
 * bridges in ShadowManager. The instance comes from a nested holder class, so it is created on the
 * first getInstance call. init sets the application and the callback, so it must run before
 * getApplication, isMainProcess or getCallback return useful values. The static directory fields
 * start as relative paths and become absolute only inside init.
 */
package com.ixsatix.module.ttxs.video.template.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.media.PreferenceStore;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.module.ttxs.video.template.ffmpeg.FfmpegVideoCover;
import com.ixsatix.module.ttxs.video.template.utils.VideoUploadManager;
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.VideoKit;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import java.io.File;

/**
 * 单例配置类，初始化配置信息
 */
public class VideoEditConfig {

    /**
     * Stays null until init runs.
     */
    private VideoEditCallback callback;

    public static VideoEditConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this nested class only once, on first access, even when threads reach it
     * at the same time.
     */
    static class SingletonHolder {
        static VideoEditConfig instance = new VideoEditConfig();
    }
    private Application application;

    /**
     * Relative path. Each derived path below is built from this relative value when the class
     * loads, and each is later resolved on its own, not from the resolved baseDir.
     */
    public static String baseDir = "hlg_download/video_edit/";
    public static String audioDir = baseDir +"audio/";
    public static String makeVideoCacheDir = baseDir +"make_video_cache/";         //制作视频缓存目录
    public static String coverDir = baseDir +"cover/";
    public static String fontCacheDir = "hlg_download/fontCache/";//字体默认缓存目录
    public static String localAudioDir = baseDir +"local_audio/";//本地音频库
    public static String templateDir = baseDir +"template/";
    /**
     * Same text as baseDir, but resolved with getStorageFilePath instead of the external-files
     * path.
     */
    public static String legacyVideoEditDir = "hlg_download/video_edit/";
    public static String editFilePathKey = "edit_video_file_path";
    public static String videoEditIdKey = "video_edit_id";
    public static String analyticsInitTimeKey = "key_analytics_init_time";
    public static String templetEntityKey = "key_templet_entity";
    /**
     * Left out of resolveDirs, so this field and jigsawCacheDir keep their relative values after
     * init.
     */
    public static String jigsawDir = baseDir + "jigsaw/";
    public static String jigsawCacheDir = jigsawDir + "cache/";

    public static String gdVideoKitDir = baseDir + "GDVideoKit/";
    public static String gdVideoKitCacheDir = gdVideoKitDir + "cache/";

    /**
     * Turns a relative directory into a full path under the app's external files storage by way of
     * StoragePaths.
     */
    public static String resolveDir(Context context, String dir) {
        return StoragePaths.getExternalFilePath(context, dir);
    }

    /**
     * Rewrites the static fields in place, so it expects them to still hold their relative values.
     * It reads the application field, which init sets just before calling it.
     */
    private void resolveDirs() {
        baseDir = resolveDir(application, baseDir);
        audioDir = resolveDir(application, audioDir);
        makeVideoCacheDir = resolveDir(application, makeVideoCacheDir);
        fontCacheDir = resolveDir(application, fontCacheDir);
        templateDir = resolveDir(application, templateDir);
        localAudioDir = resolveDir(application, localAudioDir);
        legacyVideoEditDir = StoragePaths.getStorageFilePath(application, legacyVideoEditDir);
        gdVideoKitDir = resolveDir(application, gdVideoKitDir);
        gdVideoKitCacheDir = resolveDir(application, gdVideoKitCacheDir);
        coverDir = resolveDir(application, coverDir);
    }

    public interface EventStateCallback {
        void onEventState(boolean state);
    }

    /**
     * Implemented once in init, where every answer comes from the ShadowManager bridges,
     * FontsManager or AppConfig.
     */
    public interface VideoEditCallback {
        String resolveUrl(String url);

        void removeLogo(Activity activity, String templateId, EventStateCallback stateCallback);

        void onVideoEditFinish2(Activity activity, String sessionId, String filePath, int duration, TemplateEntity entity);

        //isFree
        void checkFree(String templateId, EventStateCallback stateCallback);
        void onTemplateEvent(String eventType, EventEntity entity);
        /**
         * 是否需要风险提示
         */
        boolean needsRiskTip();

        boolean shouldShowLogo();
        /**
         * Logo位置
         */
        float[] getLogoPosition2();

        boolean isFocoVideo2();
        /**
         * Logo尺寸
         */
        float getLogoSize2();

        /**
         * 获取全屏水印信息
         */
        int getFullscreenWatermark();

        /**
         * 获取Logo图片资源ID
         */
        int getSmallLogoResId2();

        /**
         * 字体文件路径
         */
        String getFontPath(String fontFamily);

        /* VIP gates: each asks the user's VIP state. */
        /**
         * 是否可去除Logo
         */
        boolean isLogoRemovable();

        boolean canRemoveLogo();

        /**
         * 点击Logo时是否需要打开会员页
         */
        boolean needOpenVip();

        /**
         * 是否按会员模板处理（导出、去Logo走会员流程）
         */
        boolean isVipTemplate();

        /**
         * 是否显示会员提示
         */
        boolean isVipNotifyEnabled();
    }

    /**
     * 必须手动调用
     */
    public void init() {
        // Read from IxsatixApplication. This local variable shadows the field until the field is
        // assigned two lines below.
        Application application = IxsatixApplication.getApplication();
        // Runs first, so every later step can already use the preference store.
        PreferenceStore.init(application);
        this.application = application;
        resolveDirs();
        // 初始化视频编辑SDK
        VideoKit.init(application);
        FfmpegVideoCover.initBackend(application);
        VideoUploadManager.INSTANCE.scheduleRetry();
        callback = new VideoEditCallback() {

            @Override
            public String resolveUrl(String url) {
                // Called as a URL mapper, but it returns the font-name mapping from FontsManager.
                return FontsManager.getInstance().mapFontName(url);
            }

            @Override
            public void removeLogo(Activity activity, String templateId, EventStateCallback stateCallback) {
                // The bridge's Boolean result is passed on unchanged to the caller's
                // stateCallback.
                ShadowManager.getContainerBridge().onRemoveLogo(activity, 1, templateId, new IxsatixCommonListener<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        stateCallback.onEventState(result);
                    }
                });
            }

            @Override
            public void onVideoEditFinish2(Activity activity,  String sessionId, String filePath, int duration, TemplateEntity entity) {
                ShadowManager.getPlatformBridge().onVideoEditFinish(activity, sessionId, filePath, duration, entity);
            }

            @Override
            public void checkFree(String templateId, EventStateCallback stateCallback) {
                // The bridge answers synchronously, so stateCallback runs before checkFree
                // returns.
                stateCallback.onEventState(ShadowManager.getContainerBridge().isFree(templateId));
            }

            @Override
            public void onTemplateEvent(String eventType, EventEntity entity) {
                ShadowManager.getPlatformBridge().onTemplateEventListener(eventType, entity);
            }

            @Override
            public boolean needsRiskTip() {
                return ShadowManager.getContainerBridge().isNeedRiskTip();
            }

            @Override
            public boolean shouldShowLogo() {
                // Always returns true, so the logo is shown no matter what the host bridges
                // report.
                return true;
            }

            @Override
            public float[] getLogoPosition2() {
                return ShadowManager.getContainerBridge().getLogoPosition();
            }

            @Override
            public boolean isFocoVideo2() {
                return ShadowManager.getContainerBridge().isFocoVideo();
            }

            @Override
            public float getLogoSize2() {
                return ShadowManager.getContainerBridge().getLogoSize();
            }

            @Override
            public int getFullscreenWatermark() {
                return ShadowManager.getContainerBridge().getTemplateFullscreenWatermark();
            }

            @Override
            public int getSmallLogoResId2() {
                return ShadowManager.getContainerBridge().getSmallLogoResId();
            }

            @Override
            public String getFontPath(String fontFamily) {
                // Uses AppConfig's font cache directory, not this class's fontCacheDir, joined
                // with the mapped font name.
                return new File(AppConfig.getInstance().fontCacheDir, FontsManager.getInstance().mapFontName(fontFamily)).getAbsolutePath();
            }

            @Override
            public boolean isLogoRemovable() {
                // For a VIP user, this method and canRemoveLogo return true and the three after
                // them return false; for any other user it is the reverse.
                return ShadowManager.getUserBridge().isVip();
            }

            @Override
            public boolean canRemoveLogo() {
                return ShadowManager.getUserBridge().isVip();
            }

            @Override
            public boolean needOpenVip() {
                return !ShadowManager.getUserBridge().isVip();
            }

            @Override
            public boolean isVipTemplate() {
                return !ShadowManager.getUserBridge().isVip();
            }

            @Override
            public boolean isVipNotifyEnabled() {
                return !ShadowManager.getUserBridge().isVip();
            }
        };
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Compares the current process name with the package name, which is the main process's default
     * name. It reads the application field, so init must run first.
     */
    public boolean isMainProcess() {
        String processName = AppUtils.getCurrentProcessName(IxsatixApplication.getApplication());
        return application.getApplicationContext().getPackageName().equals(processName);
    }

    public VideoEditCallback getCallback() {
        return callback;
    }
}
