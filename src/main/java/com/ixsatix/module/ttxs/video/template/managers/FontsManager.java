/*
 * Resolves a Typeface from a font file name. It tries the bundled assets under the font folder
 * first and, if that fails, the font cache directory taken from the video edit configuration.
 * Callers share one lazily created instance, and a lookup returns null when both sources fail.
 */
package com.ixsatix.module.ttxs.video.template.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;

/**
 * 字体管理类
 */
public class FontsManager {

    public static FontsManager instance;

    /**
     * 获取实例
     */
    public static FontsManager getInstance() {
        // Creation is guarded by the class lock so that concurrent first calls build a single
        // instance.
        synchronized (FontsManager.class) {
            if (instance == null) {
                instance = new FontsManager();
            }
        }
        return instance;
    }

    /*** 从Asset 加载字体 */
    private Typeface loadFromAsset(String fileName) {
        Context context = IxsatixApplication.getApplication();
        try {
            String filePath = "font/" + fileName;
            return Typeface.createFromAsset(context.getAssets(), filePath);
        } catch (Exception e) {
            Log.e("FontsManager",e.getMessage() + "asset 文字不存在");
        }
        return null;
    }

    /*** 从SDCard下加载 */
    private Typeface loadFromSdCard(String fileName) {
        try {
            // fontCacheDir is joined to the name as plain text, so it must end with a path
            // separator.
            return Typeface.createFromFile(VideoEditConfig.fontCacheDir + fileName);
        } catch (Exception e) {
            Log.e("FontsManager",e.getMessage() + " SD 文字不存在");
        }
        return null;
    }

    /*** 根据字体的文件名,加载 */
    public Typeface getTypeface(String fileNameString) {
        Typeface typeface = loadFromAsset(fileNameString);
        if (typeface == null) {
            typeface = loadFromSdCard(fileNameString);
        }
        return typeface;
    }

}
