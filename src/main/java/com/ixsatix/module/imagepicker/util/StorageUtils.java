/*
 * Builds paths under the public DCIM directory, returning null when external storage is not
 * mounted or the directory is unavailable.
 */
package com.ixsatix.module.imagepicker.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.File;

public class StorageUtils {

    /**
     * 返回系统公共 DCIM 目录下的 Camera 路径
     */
    public static String getDcimDirectory() {
        return getDcimDirectory(null);
    }

    /**
     * 返回系统公共 DCIM 目录下的子路径，外部存储不可用时返回 null
     */
    public static String getDcimDirectory(String name) {
        // 条件判断是否存在外部sd卡
        String path = null;
        // Only the MEDIA_MOUNTED state counts; a read-only mount also gives null.
        boolean dcimMountedOk = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (dcimMountedOk) {
            File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (sdCardDir == null) {
                return null;
            }
            // An empty or null name falls back to "/Camera".
            if (TextUtils.isEmpty(name)) {
                name = "/Camera";
            }
            // The name is appended without a separator, so it needs a leading slash: "/Pictures"
            // gives "<DCIM>/Pictures".
            path = sdCardDir.getAbsolutePath() + name;
            Logger.info("external DCIM is: " + path, new Object[0]);
        } else {
            Logger.info("external DCIM do not exist.", new Object[0]);
        }
        return path;
    }
}
