/*
 * Extracts a zip archive from a source file into a destination directory. Both are set through the
 * chained setters and must be non-null before unzip, which logs their paths first. Entries are
 * streamed in order: directories are created, and files are copied with their parent directories
 * created as needed. Any entry whose resolved path falls outside the destination is skipped.
 */
package com.evrinia.daydaytobusiness.util;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private File source;//源文件
    private File destination;//解压路径


    /**
     * Close failures are printed and swallowed, so they cannot replace an exception already
     * propagating from the copy.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public ZipExtractor setSource(File source) {
        this.source = source;
        return this;
    }

    public void unzip() throws Exception {
        Logger.debug("UnZipHelper", "unzip - " + source.getAbsolutePath() + "-->" + destination.getAbsolutePath());

        if (!destination.exists()) {
            destination.mkdirs();
        }

        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(source));
            // The trailing separator keeps a sibling such as "out2" from passing the prefix check
            // for "out".
            String destinationPath = destination.getCanonicalPath() + File.separator;
            ZipEntry ze = null;
            byte[] buffer = new byte[1024 * 10];
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                File newFile = new File(destination, fileName);// 当前目录

                // skip entries that would be written outside the destination directory
                if (!newFile.getCanonicalPath().startsWith(destinationPath)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    Logger.debug("UnZipHelper", "unzip - create dir " + fileName);
                    newFile.mkdirs();
                } else {
                    File parent = newFile.getParentFile();//当前文件的存放目录
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fos = null;
                    try {
                        Logger.debug("UnZipHelper", "unzip - file " + fileName);
                        // An existing file at this path is replaced. Each read returns only the
                        // current entry's bytes, up to the 10 KB buffer, and stops at the entry
                        // boundary.
                        fos = new FileOutputStream(newFile);
                        int len = 0;
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        closeQuietly(fos);
                    }
                }
            }
        } finally {
            if (zis != null) {
                try {
                    // close still runs from the inner finally if closeEntry throws.
                    zis.closeEntry();
                } finally {
                    zis.close();
                }
            }
        }

    }

    public ZipExtractor setDestination(File destination) {
        this.destination = destination;
        return this;
    }
}
