package com.nortavel.helper.widget.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a folder of cached files under a size limit, given in gigabytes, by deleting the files
 * that were changed longest ago.
 */
public class FileCacheUtil {
    private static final long GIGABYTE = 1024L * 1024L * 1024L;

    /**
     * Creates the folder when missing, then trims it.
     */
    public static void init(File dir, float maxSizeGb) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        trimCache(dir, maxSizeGb);
    }

    public static void trimCache(File dir, float maxSizeGb) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long limit = (long) (maxSizeGb * GIGABYTE);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= limit) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
