/*
 * Collects device build properties, the installed app version and a set of storage directories
 * into one lazily created instance, and other code reads its public fields directly. On the first
 * getInstance call the holder class builds that instance from the application context. The
 * constructor then runs init2, which copies android.os.Build values, reads the package version,
 * and finally replaces the directory fields with paths obtained from StoragePaths. Until init2
 * runs, the path fields hold the relative strings declared here. The *Root fields go through
 * getStorageFilePath, while their *Dir counterparts with the same starting string go through
 * getExternalFilePath.
 */
package com.evrinia.daydaytobusiness.refactor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;

import java.io.File;

public class AppConfig
{

    /**
     * The JVM initialises this class only when getInstance first touches it, so the instance is
     * built exactly once and thread-safely. IxsatixApplication.getContext() must already be usable
     * at that moment, because init2 calls methods on the context it returns.
     */
    static class AppConfigHolder
    {
        public static final AppConfig INSTANCE = new AppConfig(IxsatixApplication.getContext());
    }

    public static AppConfig getInstance()
    {
        return AppConfigHolder.INSTANCE;
    }

    public String product;
    public String cpuAbi;
    public String buildTags;
    //app配置的版本编码
    public int configFlag;
    public String model;
    public String sdkVersion;
    public String releaseVersion;

    public String device;
    public String display;
    public String brand;
    public String board;
    public String fingerprint;
    public String buildId;
    public String manufacturer;
    public String user;
    //app配置的版本名
    public String configVersion;
    public String hardware;

    /**
     * 应用名称
     */
    public String appTag;
    /**
     * 应用版本号
     */
    public int versionCode;
    /**
     * 版本名
     */
    public String versionName;
    /**
     * 应用下载目录
     */
    public String downloadDir = "hlg_download";

    /**
     * Has no relative default. init2 sets it from StoragePaths.getDatabaseDir, so it is null
     * before init2 runs.
     */
    public String cacheDir;
    /**
     * 图片缓存目录
     */
    public String imageCacheDir = "hlg_download/imageCache/";
    /**
     * Pgc图片缓存目录
     */
    public String pgcCacheDir = "hlg_download/pgcCache/";
    public String databaseCacheDir = "hlg_download/databaseCache";
    /**
     * app目录
     */
    public String appDir = "天天向商/";
    /**
     * Starts from the same string as downloadDir but is resolved through getStorageFilePath
     * instead of getExternalFilePath, so the two fields are not interchangeable.
     */
    public String downloadRoot = "hlg_download";
    /**
     * 贴图,下载目录
     */
    public String imageStickerDir = "hlg_download/imageSticker/";
    /**
     * Each *Root field below pairs with the *Dir field above it. They share the same relative
     * default but are resolved by different StoragePaths methods in init2.
     */
    public String imageStickerRoot = "hlg_download/imageSticker/";
    /**
     * 彩色马赛克
     */
    public String imageMosaicDir = "hlg_download/imageMosaic/";
    public String imageMosaicRoot = "hlg_download/imageMosaic/";
    /**
     * 线框
     */
    public String imageLineFrameDir = "hlg_download/imageLineFrame/";
    public String imageLineFrameRoot = "hlg_download/imageLineFrame/";
    /**
     * 魔法抠图
     */
    public String imageTdcDir = "hlg_download/imageTDC/";
    public String imageTdcRoot = "hlg_download/imageTDC/";
    /**
     * 默认图片
     */
    public String imageDefaultDir = "hlg_download/imageDefault/";


    /**
     * 字体
     */
    public String fontCacheDir = "hlg_download/fontCache/";
    /**
     * 水印
     */
    public String markStoreCacheDir = "hlg_download/markStoreCache/";

    public String templateRecordCacheDir = "hlg_download/templateRecordCache/";

    public String templateRecordRoot = "hlg_download/templateRecordCache/";
    /**
     * 广告
     */
    public String adsDir = "hlg_download/Ads/";
    /**
     * 视频缓存目录
     */
    public String videoCacheDir = "hlg_download/videoCache/";

    public String pgcVideoCacheDir = "hlg_download/pgcVideoCache/";


    /**
     * 拓展中fileCacheDir
     */
    public String fileCacheDir = "hlg_download/fileCache/";
    /**
     * 视频截取（生成短视频预览）
     */
    public String videoPreviewCacheDir = "hlg_download/videoCache_preview/";

    public String logCacheDir = "hlg_download/logCache/";

    public String videoTemplateDir = "hlg_download/videoTemplate/";

    public String mattingDir = "hlg_download/matting/";

    public String fontSvgDir = "hlg_download/fontSVG/";

    /**
     * h5目录文件
     */
    public String h5Dir = "hlg_download/h5/";

    /**
     * 制作视频剪切缓存目录
     */
    public String makeVideoClipCacheDir = "hlg_download/video_edit/make_video_clip_cache/";

    //h5离线包zip目录
    public String h5OfflineZipDir = "hlg_download/h5/offline/zip/";
    //分享图片目录
    public String hlgShareDir = "hlg_download/hlg_share/";
    /**
     * 设计下载APk目录
     */
    public String apkDir = "hlg_download/apk/";

    public String httpVideoPlayDir = "hlg_download/http_video_play/";

    public String boardCacheDir = "hlg_download/boardCache/";

    public String stickerCameraDir = "hlg_download/stickercamera/";

    /**
     * 天天秀视频临时缩略图目录
     */
    public String ttxsTempVideoThumbDir = "hlg_download/TTXS/temp_video_thumb/";

    /**
     * Unlike most paths here, this one is not under hlg_download. init2 passes it to
     * getExternalFilePath exactly as written.
     */
    public String queueDir = "queue/";

    /**
     * 工作目录
     */
    public String workTempDir = "work_temp/";


    /**
     * Private, so the holder is the only way to create an instance.
     */
    private AppConfig(Context context)
    {
        init2(context);
    }

    /**
     * Public, so it can run again. A second call re-reads the Build and version fields, and passes
     * the already-resolved path fields back into StoragePaths instead of the relative defaults.
     */
    public void init2(Context context)
    {
        this.product = Build.PRODUCT;
        this.cpuAbi = Build.CPU_ABI;
        this.buildTags = Build.TAGS;
        // configFlag and configVersion are fixed literals set here, not values read from the
        // package.
        this.configFlag = 1;

        this.model = Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK;
        this.releaseVersion = Build.VERSION.RELEASE;

        this.device = Build.DEVICE;
        this.display = Build.DISPLAY;
        this.brand = Build.BRAND;
        this.board = Build.BOARD;
        this.fingerprint = Build.FINGERPRINT;
        this.buildId = Build.ID;
        this.manufacturer = Build.MANUFACTURER;
        this.user = Build.USER;
        this.configVersion = "1.1";

        this.hardware = Build.HARDWARE;
        // Uses the context from IxsatixApplication rather than the context parameter.
        this.deviceId = DeviceUtils.getDeviceId(IxsatixApplication.getContext());

        try
        {
            // Flags 0 requests only basic package info. If the package is not found, versionCode
            // stays 0 and versionName stays null, and init2 carries on to path setup.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            Log.d("AppConfig", "init() - VERSION_CODE = " + versionCode);
            Log.d("AppConfig", "init() - VERSION_NAME 1 = " + versionName);
            // The raw name is logged first and then overwritten, so versionName ends up holding
            // the AppUtils.trimVersion result.
            this.versionName = AppUtils.trimVersion(packageInfo.versionName);
            Log.d("AppConfig", "init() - VERSION_NAME 2 = " + versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        // Each assignment feeds a field's current value back into it, which is why these fields
        // must still hold their relative defaults when this runs.
        databaseCacheDir = StoragePaths.getStorageFilePath(context, databaseCacheDir);
        downloadRoot = StoragePaths.getStorageFilePath(context, downloadRoot);
        //拓展存储路径
        imageStickerRoot = StoragePaths.getStorageFilePath(context, imageStickerRoot);
        imageMosaicRoot = StoragePaths.getStorageFilePath(context, imageMosaicRoot);
        imageLineFrameRoot = StoragePaths.getStorageFilePath(context, imageLineFrameRoot);
        imageTdcRoot = StoragePaths.getStorageFilePath(context, imageTdcRoot);
        templateRecordRoot = StoragePaths.getStorageFilePath(context, templateRecordRoot);

        //修改app存储路径为 检测存储路径
        appDir = StoragePaths.getPhotoDirectory(context);
        // From here on, paths go through getExternalFilePath; appDir just above takes
        // getPhotoDirectory and ignores its default. downloadDir must be resolved before the final
        // step, whose mkdirs creates .nomedia as a directory inside it, together with any missing
        // parents.
        downloadDir = StoragePaths.getExternalFilePath(context, downloadDir);
        cacheDir = StoragePaths.getDatabaseDir(context);
        imageCacheDir = StoragePaths.getExternalFilePath(context, imageCacheDir);
        pgcCacheDir = StoragePaths.getExternalFilePath(context, pgcCacheDir);
        imageDefaultDir = StoragePaths.getExternalFilePath(context, imageDefaultDir);
        markStoreCacheDir = StoragePaths.getExternalFilePath(context, markStoreCacheDir);
        fontCacheDir = StoragePaths.getExternalFilePath(context, fontCacheDir);
        adsDir = StoragePaths.getExternalFilePath(context, adsDir);
        videoCacheDir = StoragePaths.getExternalFilePath(context, videoCacheDir);
        pgcVideoCacheDir = StoragePaths.getExternalFilePath(context, pgcVideoCacheDir);
        fileCacheDir = StoragePaths.getExternalFilePath(context, fileCacheDir);
        videoPreviewCacheDir = StoragePaths.getExternalFilePath(context, videoPreviewCacheDir);
        logCacheDir = StoragePaths.getExternalFilePath(context, logCacheDir);
        videoTemplateDir = StoragePaths.getExternalFilePath(context, videoTemplateDir);
        mattingDir = StoragePaths.getExternalFilePath(context, mattingDir);
        fontSvgDir = StoragePaths.getExternalFilePath(context, fontSvgDir);
        h5Dir = StoragePaths.getExternalFilePath(context, h5Dir);
        h5OfflineZipDir = StoragePaths.getExternalFilePath(context, h5OfflineZipDir);
        hlgShareDir = StoragePaths.getExternalFilePath(context, hlgShareDir);
        boardCacheDir = StoragePaths.getExternalFilePath(context, boardCacheDir);
        stickerCameraDir = StoragePaths.getExternalFilePath(context, stickerCameraDir);
        ttxsTempVideoThumbDir = StoragePaths.getExternalFilePath(context, ttxsTempVideoThumbDir);

        //拓展存储路径
        imageStickerDir = StoragePaths.getExternalFilePath(context, imageStickerDir);
        imageMosaicDir = StoragePaths.getExternalFilePath(context, imageMosaicDir);
        imageLineFrameDir = StoragePaths.getExternalFilePath(context, imageLineFrameDir);
        imageTdcDir = StoragePaths.getExternalFilePath(context, imageTdcDir);
        templateRecordCacheDir = StoragePaths.getExternalFilePath(context, templateRecordCacheDir);
        makeVideoClipCacheDir = StoragePaths.getExternalFilePath(context, makeVideoClipCacheDir);

        queueDir = StoragePaths.getExternalFilePath(context, queueDir);

        workTempDir = StoragePaths.getExternalFilePath(context, workTempDir);

        apkDir = StoragePaths.getExternalFilePath(context, apkDir);

        httpVideoPlayDir = StoragePaths.getExternalFilePath(context, httpVideoPlayDir);

        // 在下载目录下放置 .nomedia，避免被媒体库扫描
        new File(downloadDir + "/.nomedia").mkdirs();
    }

    /**
     * 设备唯一标识
     */
    public String deviceId;
}
