/*
 * Static media helpers that share no state: cutting a path down to a bare file name, decoding
 * Base64 text into a file, testing the current package name, and checking whether GDFrameRetriever
 * can open a video. The frame check closes the retriever right after opening it.
 */
package com.ixsatix.video.clip.old.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.valdelix.util.GDFrameRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

public class MediaUtils {

    /**
     * A null path throws NullPointerException. A path ending in a slash, such as "/a/", gives an
     * empty string.
     */
    public static String getFileNameWithoutExtension(String path) {
        // Cuts at the last slash, then at the first dot, so "/a/clip.v2.mp4" gives "clip". A name
        // without a dot is kept whole.
        String file_name = path.substring(path.lastIndexOf("/") + 1);
        if (file_name.indexOf(".") >= 0) {
            file_name = file_name.substring(0, file_name.indexOf("."));
        }
        return file_name;
    }

    /**
     * dir is used as the full path of the target file, not as a folder, and an existing file is
     * overwritten. Decode and write failures are only printed, so the caller cannot tell whether
     * the file was written.
     */
    public static void saveBase64ToFile(String base64, String dir) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            byte[] bytes;
            // java.util.Base64 exists only from API 26 (O), so older devices fall back to
            // android.util.Base64.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bytes = Base64.getMimeDecoder().decode(base64);
            } else {
                bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            }
            File file = new File(dir);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bos is closed before fos so that its buffered bytes are flushed into fos while fos
            // is still open.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前包名是否包含指定前缀，获取不到包信息时默认返回 true
     */
    public static boolean isHlgPackage() {
        PackageInfo packageInfo = AppUtils.getPackageInfo(IxsatixApplication.getContext());
        if (packageInfo == null) {
            return true;
        }
        return packageInfo.packageName.contains("com.evrinia");
    }

   /**
    * 尝试打开视频，检查是否能正常读取
    */
   public static boolean isValidVideo(String path) {
       // Only the result code of open() matters: 0 counts as a readable video and any other code
       // as unreadable. The retriever is closed whether or not open succeeded.
       GDFrameRetriever frameRetriever = new GDFrameRetriever(path);
       int code = frameRetriever.open();
       frameRetriever.close();
       return code == 0;
   }
}
