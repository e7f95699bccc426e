/*
 * Copies the entries listed in an assets directory to the same relative path under
 * VideoEditConfig.baseDir, optionally replacing what is already there. The one-argument overload
 * always forces replacement.
 */
package com.ixsatix.videokit.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.videokit.VideoKit;

import java.io.File;
import java.io.IOException;

public class AssertUtil {

    public static void copyAssertDir(String filePathInAssets) {
        copyAssertDir(filePathInAssets, true);
    }

    public static void copyAssertDir(String filePathInAssets, boolean forceReplace) {
        String dstFilePath = VideoEditConfig.baseDir + filePathInAssets;
        // When forceReplace is true, an existing destination is deleted first; otherwise the whole
        // copy is skipped.
        if (FileUtils.fileExists(dstFilePath)) {
            if (forceReplace) {
                FileUtils.deleteByPath(dstFilePath);
            } else {
                return;
            }
        }
        Context context = VideoKit.getApplication();
        // Without an application context the assets cannot be opened, so nothing is copied, even
        // if the destination was already deleted above.
        if (context == null) {
            return;
        }
        AssetManager assMgr = context.getAssets();
        String[] files;
        try {
            files = assMgr.list(filePathInAssets);// 获取assets目录下的所有文件及目录名
            if (files == null) {
                return;
            }
            // Each listed name is joined with File.separator to both the asset path and the
            // destination path; the listing is not recursed here.
            for (String fileName : files) {
                String dstPath = dstFilePath + File.separator + fileName;
                String assetPath = filePathInAssets + File.separator + fileName;
                FileUtils.copyAssetFile(VideoKit.getApplication(), assetPath, dstPath);
            }
        } catch (IOException e) {
            // An IOException ends the loop and is only printed; files copied before it stay in
            // place.
            e.printStackTrace();
        }
    }

}
