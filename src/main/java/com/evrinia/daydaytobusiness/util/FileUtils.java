/*
 * Deletes a file or directory tree depth-first, and sums the byte lengths of all files under a
 * directory. Both methods recurse into subdirectories. Deletion stops at the first failure, while
 * size summing logs any exception and returns whatever it had counted so far.
 */
package com.evrinia.daydaytobusiness.util;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.File;

public class FileUtils {
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }

        // A directory's own delete can succeed only once it is empty, so its children go first; a
        // null listing (unreadable directory or I/O error) aborts with false.
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                if (!deleteRecursively(new File(file, files[i])))
                    return false;
            }
        }
        return file.delete();
        //return boolean Returns "true" if all deletions were successful.
        // If a deletion fails, the method stops attempting to
        // delete and returns "false".
    }


    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件夹
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return size;
    }

}
