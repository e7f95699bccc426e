/*
 * Prepares the native media stack in three parts: it copies bundled assets into app storage once
 * per resource version, checks that the ICU data and font files recorded in preferences exist, and
 * loads native libraries for a chosen mode. All persisted state lives in one private
 * SharedPreferences file, under the static key strings below. loadAssets needs setICUDataPath and
 * setTextFontPath to have stored paths to existing files first, or it returns false. loadAssets,
 * getWorkingDir and loadLibrary(Mode) synchronize on the class, but the setters do not.
 */
package com.ixsatix.xfoundation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XMediaLoader {

    /**
     * Number of attempts copyFileFromAsset makes for each file before it reports failure.
     */
    private static final int TRY_COUNT = 3;
    private static String sConfigFile = "xxx_media_config";
    /**
     * Used as a boolean preference key, not as a value: a new version string starts with no stored
     * flag, so loadAssets copies the assets again.
     */
    private static String sResourcesVersion = "0.0.0.15";

    /**
     * Preference key under which loadAssets records the directory the assets were copied to.
     */
    private static String sWorkingDir = "xxx_media_working_dir";

    /**
     * Preference keys for the ICU data and font file paths; in this class their values are written
     * only by the two setters.
     */
    private static String sICUPath = "xxx_media_icudtl_path";
    private static String sTextFont = "xxx_media_text_font_path";

    public static String getVersionName(){
        return "2.0.9.2";
    }

    /**
     * Uses the root of the external files dir when storage is mounted, else the cache dir, and
     * appends subDirectory, giving <root>/xmedia for "xmedia". Any exception, such as a null
     * external dir, yields an empty string, which loadAssets treats as failure.
     */
    public static String getPrivateExternalFilesDir(Context context, String subDirectory) {
        String targetPath = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                targetPath = context.getExternalFilesDir("").getAbsolutePath();
            } else {
                File file = context.getCacheDir();
                if (null != file && file.exists()) {
                    targetPath = file.getPath();
                }
            }
            return targetPath + File.separator + subDirectory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getICUDataPath(Context context){
        SharedPreferences preferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        return preferences.getString(sICUPath, "");
    }

    /**
     * A null context or an empty value is logged and ignored, keeping any earlier path. apply()
     * updates the in-memory preferences at once and writes to disk in the background, so a later
     * loadAssets sees the new path.
     */
    public static void setICUDataPath(Context context, String value){
        if (null == context){
            Log.e("X-Media", "[XFoundation][XMediaLoader|getWorkingDir] value is null.");
            return;
        }

        if (TextUtils.isEmpty(value)){
            Log.e("X-Media", "[XFoundation][XMediaLoader|getWorkingDir] value is null.");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sICUPath, value);
        editor.apply();
    }

    public static String getTextFontPath(Context context){
        SharedPreferences preferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        return preferences.getString(sTextFont, "");
    }

    /**
     * Same checks and storage as setICUDataPath, for the font path key.
     */
    public static void setTextFontPath(Context context, String value){
        if (null == context){
            Log.e("X-Media", "[XFoundation][XMediaLoader|setTextFontPath] value is null.");
            return;
        }

        if (TextUtils.isEmpty(value)){
            Log.e("X-Media", "[XFoundation][XMediaLoader|setTextFontPath] value is null.");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sTextFont, value);
        editor.apply();
    }

    /**
     * Stays empty until some loadAssets call has copied the assets successfully and stored the
     * directory.
     */
    public synchronized static String getWorkingDir(Context context){
        SharedPreferences preferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        return preferences.getString(sWorkingDir, "");
    }

    /**
     * Returns true only when the asset copy is done, now or on an earlier call for this resource
     * version, and both stored paths point to existing files.
     */
    public synchronized static boolean loadAssets(Context context){
        if (null == context){
            Log.e("X-Media", "[XFoundation|loadAssets] copy context is null.");
            return false;
        }

        String xDir = getPrivateExternalFilesDir(context, "xmedia");

        if (TextUtils.isEmpty(xDir)){
            Log.e("X-Media", "[XFoundation|loadAssets] copy dir is null.");
            return false;
        }

        boolean cpSuccess = false;

        //[a] 获取SharedPreferences对象
        SharedPreferences sp= context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        //[b] 通过getBoolean方法读取一个boolean类型的值
        boolean xxx = sp.getBoolean(sResourcesVersion, false);
        // The flag is written only after a complete copy, so a failed or partial copy is retried
        // on the next call, overwriting files that were already written.
        if (false == xxx){
            // Children of the ximage folder land directly in xDir: the asset ximage/a/b.png
            // becomes xDir/a/b.png.
            cpSuccess = copyDirFromAsset(context, "ximage", xDir);
            if (false == cpSuccess){
                Log.e("X-Media", "[XFoundation|loadAssets] copy ximage asset failed.");
                return false;
            }

            SharedPreferences.Editor editor = sp.edit();
            //[c] 通过edit方法获取SharedPreferences.Editor对象
            editor.putBoolean(sResourcesVersion, true); //[d] 调用接口向SharedPreferences对象中添加数据
            editor.putString(sWorkingDir, xDir);
            editor.apply(); //[e] 提交更新
        }

        // These checks run on every call, even when the copy was skipped, so loadAssets keeps
        // failing while either file is missing.
        String icuDataPath = getICUDataPath(context);
        String fontDataPath = getTextFontPath(context);

        if (TextUtils.isEmpty(icuDataPath)){
            Log.e("X-Media", "[XFoundation|loadAssets] icu is empty");
            return false;
        }

        if (TextUtils.isEmpty(fontDataPath)){
            Log.e("X-Media", "[XFoundation|loadAssets] font is empty");
            return false;
        }

        File icuFile = new File(icuDataPath);
        if (false == icuFile.exists()){
            Log.e("X-Media", "[XFoundation|loadAssets] icu isn't exists");
            return false;
        }

        File fontFile = new File(fontDataPath);
        if (false == fontFile.exists()){
            Log.e("X-Media", "[XFoundation|loadAssets] font isn't exists");
            return false;
        }

        Log.e("X-Media", "load asset success.");
        return true;
    }

    /**
     * Loads the names in array order and stops at the first failure, leaving the libraries already
     * loaded in place. Each of the four Mode values has a list, so only a null mode reaches the
     * null branch.
     */
    public synchronized static boolean loadLibrary(Mode mode) {
        String[] list;

        if (Mode.ALL == mode) {
            list = new String[]{
                    "ffmpeg",
                    "yuv",
                    "openal",
                    "XFoundation",
                    "Fantasy",
                    "illusion",
                    "valdelix",
                    "XMpeg",
                    "XPlayer",
                    "VideoTemplate"
            };

        } else if (Mode.GDPlayer == mode) {
            // The ALL list without openal, Fantasy, XPlayer and VideoTemplate.
            list = new String[]{
                    "ffmpeg",
                    "yuv",
                    "XFoundation",
                    "illusion",
                    "valdelix",
                    "XMpeg",
            };

        } else if (Mode.XPlayer == mode) {

            // The ALL list without valdelix and VideoTemplate.
            list = new String[]{
                    "ffmpeg",
                    "yuv",
                    "openal",
                    "XFoundation",
                    "Fantasy",
                    "illusion",
                    "XMpeg",
                    "XPlayer"
            };

        } else if (Mode.VideoTemplate == mode) {

            // The ALL list without valdelix.
            list = new String[]{
                    "ffmpeg",
                    "yuv",
                    "openal",
                    "XFoundation",
                    "Fantasy",
                    "illusion",
                    "XMpeg",
                    "XPlayer",
                    "VideoTemplate"
            };

        } else {
            list = null;
        }

        if (null == list) {
            Log.e("X-Media", "loadLibrary list is empty.");
            return false;
        }

        for (String value : list) {
            if (false == loadLibrary(value)) {
                return false;
            }
        }

        Log.e("X-Media", "loadLibrary success.");
        return true;
    }

    public enum Mode {
        GDPlayer, XPlayer, VideoTemplate, ALL
    }

    /**
     * Recursively mirrors an asset path into targetPath, creating directories as needed, and
     * returns false at the first entry that fails.
     */
    private static boolean copyDirFromAsset(Context context, String dir, String targetPath){
        if (TextUtils.isEmpty(dir))
            return false;
        if (TextUtils.isEmpty(targetPath))
            return false;

        String slash = File.separator;

        String[] list = null;
        try {
            list = context.getResources().getAssets().list(dir);
            // A path that does not exist also lists as empty, and then fails when
            // copyFileFromAsset tries to open it.
            if (list.length <= 0){
                // no children: treat the asset as a single file
                if (false == copyFileFromAsset(context, dir, targetPath)){
                    return false;
                }
            } else {
                File file = new File(targetPath);
                if (false == file.exists()){
                    // Existence is checked first because mkdirs also returns false when the
                    // directory is already there.
                    if (false == file.mkdirs()){
                        return false;
                    }
                }

                int count = list.length;
                for (int index = 0; index < count; index++){
                    String path = dir + slash + list[index];
                    String targetTmp = targetPath + slash + list[index];

                    if (false == copyDirFromAsset(context, path, targetTmp)){
                        return false;
                    }
                }
            }
        } catch (Exception e){
            Log.e("X-Media", "[XFoundation][XMediaLoader|copyDirFromAsset] failed", e);
            return false;
        }
        return true;
    }

    /**
     * Copies one asset to target in 1 KB chunks over up to TRY_COUNT attempts; each attempt
     * reopens the asset and rewrites the file from the start.
     */
    private static boolean copyFileFromAsset(Context context, String source, String target){

        if (TextUtils.isEmpty(source))
            return false;

        if (TextUtils.isEmpty(target))
            return false;

        boolean success = false;

        File file = new File(target);
        File parentDir = file.getParentFile();
        // The result is not checked, so a failure here shows up as FileNotFoundException when the
        // output is opened.
        parentDir.mkdirs();

        for (int i = 0; i < TRY_COUNT; i++) {

            InputStream bis = null;
            OutputStream bos = null;

            try {
                bis = new BufferedInputStream(context.getAssets().open(source));
                bos = new BufferedOutputStream(new FileOutputStream(file));

                byte[] buffer = new byte[1024];
                int len;

                while((len = bis.read(buffer)) != -1){
                    bos.write(buffer, 0, len);
                }

                success = true;
                break;

            } catch (FileNotFoundException ffe) {
                Log.e("X-Media", "[XFoundation][XMediaLoader|copyFileFromAsset|FNF] failed", ffe);

            } catch (IOException io1) {
                Log.e("X-Media", "[XFoundation][XMediaLoader|copyFileFromAsset|IO1] failed", io1);

            } finally {
                // Closing the output flushes its buffer, so a failed close means the file may be
                // incomplete and marks the copy failed. By then the loop has already broken, so no
                // further attempt follows.
                try {
                    if(null != bos) {
                        bos.close();
                    }
                } catch (IOException io2) {
                    success = false;
                    Log.e("X-Media", "[XFoundation][XMediaLoader|copyFileFromAsset|IO2] failed", io2);
                }
                try {
                    if(null!=bis){
                        bis.close();
                    }
                } catch (IOException io2) {
                    Log.e("X-Media", "[XFoundation][XMediaLoader|copyFileFromAsset|IO2] failed", io2);
                }
            }
        }

        return success;
    }

    /**
     * Catches Error as well as Exception, so an UnsatisfiedLinkError from a missing library
     * becomes a false result instead of propagating.
     */
    private static boolean loadLibrary(String name){
        boolean success = true;
        try {
            System.loadLibrary(name);
        } catch (Exception | Error ex) {
            success = false;
            Log.e("X-Media", "Error occurred. loading " + name + " library failed! " + ex);
        }
        return success;
    }

}
