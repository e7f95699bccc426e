/*
 * Reads files into strings, saves bitmaps and deletes directory trees. readFileToStringLimited
 * picks one of three modes from sizeLimit. A positive limit, or 0 with a non-empty file, reads
 * from the head. A negative limit keeps only the last bytes using two swapped buffers. Zero with a
 * reported length of 0 reads in 1KB chunks until a short read. Bytes become strings using the
 * platform default charset.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
  /**
   * 读取文件内容到字符串中.
   * 
   * @param file 文件.
   * @return 读取的字符串.
   */
  public static String readFileToString(File file) throws IOException {
    return readFileToStringLimited(file, 0, null);
  }

  /**
   * 读取文件内容到字符串中, 从文件头部或者尾部读取.
   * 
   * @param file 文件.
   * @param sizeLimit 最大读取的大小. 如果为0则读取整个文件, 如果为负数则读取文件尾部的字节数
   * @param suffix 如果文件被截断, 则加上的标记(从头部读取时加在末尾, 从尾部读取时加在开头), 如 "..." 传 null 表示不需要
   */
  public static String readFileToStringLimited(File file, int sizeLimit, String suffix)
      throws IOException {
    InputStream inputStream = new FileInputStream(file);
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

    try {
      String result = "";
      long fileBytes = file.length(); // 文件的实际字节数

      if (sizeLimit > 0 || (fileBytes > 0 && sizeLimit == 0)) {
        // 从头部读取内容
        if (fileBytes > 0 && (sizeLimit == 0 || fileBytes < sizeLimit)) {
          // 自动判断一下读取的字节数
          sizeLimit = (int) fileBytes;
        }

        // The buffer holds one byte more than the limit, so a read that fills it shows that
        // content continued past the limit.
        byte[] contentBytes = new byte[sizeLimit + 1];
        int readBytes = 0;
        readBytes = bufferedInputStream.read(contentBytes);
        if (readBytes > 0) {
          // Example: limit 10 on a 50-byte file reads 11 bytes, keeps the first 10 and appends
          // suffix when one is given.
          if (readBytes <= sizeLimit) {
            // 文件小于等于读取的内容, 即文件被全部读取
            result = new String(contentBytes, 0, readBytes);
          } else {
            // 文件内容被截断了
            if (suffix == null) {
              result = new String(contentBytes, 0, sizeLimit);
            } else {
              result = new String(contentBytes, 0, sizeLimit) + suffix;
            }
          }
        }
      } else if (sizeLimit < 0) {
        // 从尾部读取内容. 为负数时是要显示的尾部字节数的绝对值, 以便与正数的情况一致
        sizeLimit = -sizeLimit;

        byte[] last = null;
        byte[] now = null;
        boolean hasSkippedContent = false;

        while (true) {
          int readBytes = 0;
          hasSkippedContent = (now != null); // 已读过多轮时, 前面的内容被省略了

          if (now == null) {
            now = new byte[sizeLimit];
          }
          readBytes = bufferedInputStream.read(now);

          // After each full read, last holds the newest sizeLimit bytes and now is the spare
          // buffer. On the first swap the spare is null and is reallocated at the top of the loop.
          if (readBytes == now.length) {
            // 缓冲区读满, 交换缓冲区继续读
              byte[] swap;
            swap = last;
            last = now;
            now = swap;
          } else {
            // 读到文件尾了
            if (last == null && readBytes <= 0) {
              // 没读到任何内容
              return result;
            } else if (last == null) {
              // 只读了一次, 直接返回读到的内容
              return new String(now, 0, readBytes);
            }

            // 本轮循环读到内容了, 拼接到上一轮内容的末尾
            if (readBytes > 0) {
              // Shifts last left by readBytes and appends the partial read, so last ends as the
              // final sizeLimit bytes. With limit 4 and the file abcdef, the first round gives
              // last=abcd, the second reads ef, and the result is cdef.
              System.arraycopy(last, readBytes, last, 0, last.length - readBytes);
              System.arraycopy(now, 0, last, last.length - readBytes, readBytes);
              hasSkippedContent = true;
            } else {
              // 本轮循环没读到内容了, hasSkippedContent 要保留上轮的值
            }

            // 返回结果
            if (suffix != null && hasSkippedContent) {
              return suffix + new String(last);
            } else {
              return new String(last);
            }
          }
        }
      } else {
        // Reached only with sizeLimit 0 and a reported length of 0 or less. The loop stops at the
        // first read that does not fill the 1KB buffer.
        ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readBytes = 0;

        do {
          readBytes = bufferedInputStream.read(buffer);
          if (readBytes > 0) {
            resultBuffer.write(buffer, 0, readBytes);
          }
        } while (readBytes == buffer.length);

        result = resultBuffer.toString();
      }
      return result;
    } finally {
      // Both streams are closed whichever branch returns or throws.
      bufferedInputStream.close();
      inputStream.close();
    }
  }

  /**
   * 递归删除文件夹及其中的所有内容
   * 
   * @param path 文件路径.
   */
  public static void deleteDirectory(String path) {
    File dir = new File(path);
    // A path that is missing or is not a directory is left alone.
    if (dir.isDirectory()) {
      deleteRecursively(dir);
    }
  }

  /**
   * Writes PNG when alpha must be kept, otherwise JPEG, both at quality 100. Returns false for a
   * null bitmap or an IOException.
   */
  public static boolean saveBitmap(Bitmap bitmap, String filePath, boolean containAlpha) {
    if (bitmap == null) {
      return false;
    }
    try {
      // Creates missing parent directories before the stream is opened.
      com.ixsatix.foundations.sdk.core.FileUtils.ensureParentDirExists(filePath);
      File file = new File(filePath);
      FileOutputStream os = new FileOutputStream(file);
      long start = System.currentTimeMillis();
      try {
        Bitmap.CompressFormat format =
            containAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(format, 100, os);
        Logger.log(
            "image-mark save image hasAlpha = " + containAlpha + ", save Time = " + (System.currentTimeMillis() - start));

      } finally {
        // Flush and close run even if compress throws.
        os.flush();
        os.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  private static void deleteRecursively(File file) {
    if (file.isDirectory()) {
      // Depth-first, so children are deleted before their directory; File.delete does not remove a
      // non-empty directory.
      for (String child : file.list()) {
        deleteRecursively(new File(file, child));
      }
    }
    file.delete();
  }
}
