/*
 * Prepares on-disk resources for a text engine. It copies bundled font assets into the font cache
 * directory, copies the "xtext" asset tree into an xtext folder under the download directory, then
 * reports the download, font and ICU data paths. init does this on a TaskExecutor task, once per
 * instance, guarded by the initialized flag and a lock on the singleton. It calls the callback on
 * every run, even after a failed copy. copyXtextAssets reads a SharedPreferences flag to choose
 * whether existing files are overwritten. It stores that flag only if the copy helpers left
 * xtextCopyFailed false.
 */
package com.ixsatix.module.tools.base.xtext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XTextManager {
    /**
     * Set only after both copy steps have run, inside the lock.
     */
    private boolean initialized;
    /**
     * Reset before each xtext copy and set by the copy helpers on any exception; volatile so the
     * value written during the copy is seen when it is checked.
     */
    private static volatile boolean xtextCopyFailed;

    private static final String downloadDir = AppConfig.getInstance().downloadDir;
    /**
     * Computed once at class load; for a download dir "/data/app/" the slash is trimmed first,
     * giving "/data/app/xtext" rather than a double slash.
     */
    private static final String xtextDir = trimTrailingSlash(downloadDir) + "/xtext";

    /**
     * Removes a single trailing slash only, so "a//" becomes "a/"; null and empty paths are
     * returned unchanged.
     */
    private static String trimTrailingSlash(String path){
        if(path == null || TextUtils.isEmpty(path)) return path;
        char c = path.charAt(path.length() - 1);
        if(c == '/') return path.substring(0, path.length() - 1);
        return path;
    }

    private static String getIcuDataPath(){
        return xtextDir + "/icudtl.dat";
    }

    public static class XTextPaths{
        private String rootDir;
        private String fontDir;
        private String icuDataPath;

        public XTextPaths(String rootDir, String fontDir, String icuDataPath) {
            this.rootDir = rootDir;
            this.fontDir = fontDir;
            this.icuDataPath = icuDataPath;
        }

        public String getRootDir() {
            return rootDir;
        }

        public String getFontDir() {
            return fontDir;
        }

        public String getIcuDataPath() {
            return icuDataPath;
        }
    }

    public interface InitCallback{
        void onComplete(XTextPaths paths);
    }

    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * makes that thread-safe.
     */
    static class Holder{
        static XTextManager instance = new XTextManager();
    }

    public static XTextManager getInstance(){
        return Holder.instance;
    }

    /**
     * Always overwrites dist, whose parent directory must already exist. On failure the partly
     * written file is deleted, and xtextCopyFailed is left as it was.
     */
    public static void copyAsset(Context context, String fileName, String dist) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets()
                    .open(fileName));
            os = new BufferedOutputStream(new FileOutputStream(dist));
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(os);
            new File(dist).delete();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Skips an existing file unless overwrite is set. On failure it sets xtextCopyFailed and
     * reports the exception. The partly written file stays, but because the flag is then not
     * stored, the next run copies with overwrite on.
     */
    private static void copyAssetIfNeeded(Context context, String fileName, String dist, boolean overwrite){
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dist)) return;
        File distFile = new File(dist);
        if(!overwrite && distFile.exists()) return;
        File dir = distFile.getParentFile();
        if(!dir.exists()) dir.mkdirs();

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets()
                    .open(fileName));
            os = new BufferedOutputStream(new FileOutputStream(distFile));
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            xtextCopyFailed = true;
            ShadowManager.getCrashReportBridge().postCatchedException(e);
        } finally {
            try {
                if(os != null) os.close();
                if(is!=null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty asset listing is treated as a directory and a childless path as a file. For
     * example, "xtext" lists "icudtl.dat", so the recursion copies "xtext/icudtl.dat" to xtextDir
     * + "/icudtl.dat", whose listing is empty.
     */
    private static void copyAssetDir(Context context, String assetDir, String dist, boolean overwrite){
        if(TextUtils.isEmpty(assetDir)||TextUtils.isEmpty(dist)) return;
        String separator = File.separator;
        try {
            String[] names = context.getResources().getAssets().list(assetDir);
            if(names != null && names.length > 0) {
                File dir = new File(dist);
                if(dir.exists() || dir.mkdirs()) {
                    for (String fileName : names) {
                        copyAssetDir(context, assetDir + separator + fileName,
                                dist + separator + fileName, overwrite);
                    }
                }
            }else{
                copyAssetIfNeeded(context, assetDir, dist, overwrite);
            }
        }catch (Exception e){
            e.printStackTrace();
            xtextCopyFailed = true;
            ShadowManager.getCrashReportBridge().postCatchedException(e);
        }
    }

    private void copyXtextAssets(){
        Context context = IxsatixApplication.getApplication();
        SharedPreferences sp = context.getSharedPreferences("xxx_text_config", Context.MODE_PRIVATE);
        // existing files are overwritten until this asset version has been copied once
        boolean exist = sp.getBoolean("0.0.0.7", false);
        // Cleared so that a failure on an earlier run does not block storing the flag now.
        xtextCopyFailed = false;
        copyAssetDir(context, "xtext", xtextDir, !exist);
        // Returning without storing the flag makes the next init copy again with overwrite on.
        if (xtextCopyFailed) return;
        SharedPreferences.Editor editor = sp.edit();
        // The flag is set only when no copy reported an error.
        // After that, existing files are never rewritten. A new key name forces one overwrite
        // pass.
        editor.putBoolean("0.0.0.7", true);
        editor.apply();
    }

    private String getFontDir(){
        return AppConfig.getInstance().fontCacheDir;
    }

    /**
     * A non-empty SourceHanSansSC-Regular.ttf is taken to mean all fonts are present, and nothing
     * is copied. Otherwise each asset under "font" that is missing on disk is copied. Existing
     * files are kept even if empty, and failures are only logged, with no effect on
     * xtextCopyFailed.
     */
    private void copyFonts() {
        String fontPath = getFontDir();
        File SourceHanSans = new File(fontPath, "SourceHanSansSC-Regular.ttf");
        if (SourceHanSans.exists() && SourceHanSans.length()>0) return;
        if (SourceHanSans.getParentFile() != null) {
            // If the font directory cannot be created, no font is copied.
            if (!SourceHanSans.getParentFile().exists() && !SourceHanSans.getParentFile().mkdirs()) {
                return;
            }
        }

        Context app = IxsatixApplication.getContext();
        try {
            String[] xTextFonts = app.getResources().getAssets().list("font");
            if (xTextFonts == null) return;
            for (String fontName : xTextFonts) {
                String path = "font" + File.separator + fontName;
                File font = new File(fontPath, fontName);
                if (!font.exists()) {
                    copyAsset(app, path, font.getAbsolutePath());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The second check inside the lock stops two queued tasks from both copying. The callback runs
     * on the executor thread, and its root dir is downloadDir, not the xtext folder.
     */
    public void init(InitCallback callback){
        TaskExecutor.getInstance().execute("XText init", new Runnable() {
            @Override
            public void run() {
                if(!initialized) {
                    synchronized (XTextManager.this) {
                        if(!initialized) {
                            copyFonts();
                            copyXtextAssets();
                            initialized = true;
                        }
                    }
                }

                if(callback != null){
                    callback.onComplete(new XTextPaths(downloadDir, getFontDir(), getIcuDataPath()));
                }
            }
        });
    }
}
