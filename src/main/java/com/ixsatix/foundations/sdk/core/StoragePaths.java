/*
 * Builds absolute directory and file path strings: the databases folder beside the app files
 * folder, files under shared external storage or the app's external files folder with the cache
 * folder as fallback, and DCIM folders for photos and videos chosen by Build.BRAND. Paths are
 * plain strings joined with File.separator. The photo and media lookups check for the vivo brand
 * first, then isBrandBlank, and otherwise use DCIM/Camera/.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static String getDatabaseDir(Context context) {
        // The parent of getFilesDir is the app's data folder, so the result is that folder plus
        // databases/, with a trailing separator.
        return context.getFilesDir().getParent() + File.separator + "databases" + File.separator;
    }

    /**
     * 如果有外置存储则使用外置存储, 否则使用内部存储
     * 
     * @param relativePath 相对路径
     * @return 绝对路径
     */
    public static String getStorageFilePath(Context context, String relativePath) {
        String rootPath = null;
        // Mounted shared external storage wins; only when it is not mounted does an existing cache
        // folder become the root.
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (rootPath == null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                rootPath = cacheDir.getPath();
            }
        }
        return rootPath + File.separator + relativePath;
    }

    /**
     * 是否VIVO
     * 
     * @return true | false
     */
    private static boolean isVivoDevice() {
        String currentDeviceBrand = Build.BRAND;
        // Compared ignoring case, so VIVO and Vivo match too.
        return "vivo".equalsIgnoreCase(currentDeviceBrand);
    }

    private static String getDefaultDcimPath() {
        String newDcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator;
        // When the DCIM folder itself is not found, DCIM/Camera/ is returned without checking that
        // it exists.
        if(!FileUtils.fileExists(newDcimPath)) {
            //兼容没有的情况，这个路径 比较标准
            newDcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        }
        return newDcimPath;
    }

    public static String getMediaDirectory(Context context) {
        // vivo devices take the root from getCameraDirFallback. Other devices get a DCIM
        // subfolder: Video when isBrandBlank holds, Camera otherwise.
        if (isVivoDevice()) {
            return getCameraDirFallback(context);
        }
        if (isBrandBlank()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Video/";
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        }
    }

    public static String getExternalFilePath(Context context, String relativePath) {
        try {
            String rootPath;
            if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // getExternalFilesDir points inside the app's own external folder. If it returns
                // null, the NullPointerException is caught and an empty string is returned.
                rootPath = context.getExternalFilesDir("").getAbsolutePath();
            } else {
                File cacheDir = context.getCacheDir();
                if (cacheDir != null && cacheDir.exists()) {
                    rootPath = cacheDir.getPath();
                } else {
                    rootPath = null;
                }
            }
            return rootPath + File.separator + relativePath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPhotoDirectory(Context context) {
        // Same brand order as getMediaDirectory, but the isBrandBlank case uses getDefaultDcimPath
        // instead of DCIM/Video/.
        if (isVivoDevice()) {
            return getCameraDirFallback(context);
        }

        if (isBrandBlank()) {
            return getDefaultDcimPath();
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        }
    }

    private static boolean isBrandBlank() {
        String currentDeviceBrand = Build.BRAND;
        return "".equalsIgnoreCase(currentDeviceBrand);
    }

    private static String getCameraDirFallback(Context context) {
        // Starts from the storage root given by getStorageFilePath and falls back to DCIM/Camera/
        // when FileUtils.fileExists reports that root missing.
        String storageFilePath = getStorageFilePath(context, "");
        if(!FileUtils.fileExists(storageFilePath)) {
            storageFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        }
        return storageFilePath;
    }

}
