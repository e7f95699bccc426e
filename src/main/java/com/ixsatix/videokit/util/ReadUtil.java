/*
 * Reads a whole text file into one String with the platform default charset. Lines are appended
 * with no separator, so line breaks are dropped.
 */
package com.ixsatix.videokit.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadUtil {

    public static String readFile(String path) throws IOException {
        StringBuffer buff = new StringBuffer();
        readToBuffer(buff, path);
        return buff.toString();
    }

    private static void readToBuffer(StringBuffer buffer, String filePath) throws IOException {
        // A missing file surfaces as a FileNotFoundException from this constructor, before
        // anything is appended.
        InputStream is = new FileInputStream(filePath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = reader.readLine(); // 读取第一行
        while (line != null) { // 如果 line 为空说明读完了
            buffer.append(line); // 将读到的内容添加到 buffer 中
            line = reader.readLine(); // 读取下一行
        }
        reader.close();
        is.close();
    }
}
