package com.ixsatix.illusion;

import java.io.File;

/**
 * Path helpers for the image engine's working files.
 */
public class XImageUtil {

    /**
     * Creates the parent directories of the given file path, when they are missing.
     */
    public static void checkAndMakeDirs(String filePath) {
        if (filePath == null) {
            return;
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Drops trailing separators, so a sub-directory can be appended with "/": "/a/b/" gives "/a/b".
     */
    public static String correctDirectory(String directory) {
        if (directory == null) {
            return "";
        }
        String result = directory;
        while (result.length() > 1 && result.endsWith(File.separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
