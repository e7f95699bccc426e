/*
 * Downloads files into an svg_file folder under the app's external files directory and names each
 * file by the MD5 hex of its url. Creating the singleton stores that folder path in EditorManager,
 * and the static resolvePath reads it back from there.
 */
package com.ixsatix.painter.editor.download;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.download.DownloadHelper;
import com.ixsatix.painter.editor.EditorManager;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

public class FileDownloadManager {
    static class SingletonHolder {
        static FileDownloadManager INSTANCE = new FileDownloadManager();
    }
    /**
     * ROOT_DIR is computed when the class loads, before any instance exists.
     */
    private static final String ROOT_DIR = IxsatixApplication.getContext().getExternalFilesDir("").getAbsolutePath();
    /**
     * The trailing slash lets resolvePath append the hash directly.
     */
    private static final String SVG_DIR = ROOT_DIR + File.separator +"svg_file/";

    public static FileDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FileDownloadManager() {
        EditorManager.getInstance().setName(SVG_DIR);
    }

    /**
     * An empty or null url is returned unchanged. Any other url maps to the stored folder followed
     * by 32 hex characters, so the same url always gives the same file.
     */
    public static String resolvePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return EditorManager.getInstance().getName() + HashUtils.md5Hex(url);
    }

    /**
     * An empty url returns 0 without starting a download. Otherwise the result is whatever
     * DownloadHelper returns.
     */
    public int download(String url, FileDownloadListener downloadListener) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        final String path = resolvePath(url);
        return DownloadHelper.getInstance().download(url,path,downloadListener);
    }
}
