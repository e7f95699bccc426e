/*
 * A disk cache in a "matting_cache" folder under the app's cache directory, reached through a
 * lazily created singleton. put writes one file per key, named after key.hashCode(), with the
 * expiry time in milliseconds on the first line and the value after it. getAsString reads the file
 * back and checks that time, and getAsJSONArray parses the result. Two keys with the same hash
 * code share one file, so the later put replaces the earlier value.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 抠图素材的磁盘缓存：每个 key 一个文件，首行为过期时间（毫秒），其后是内容。
 * An entry past its time reads as null and its file is removed.
 */
public class MattingCacheStore {

    private static MattingCacheStore instance;

    private final File dir;

    private MattingCacheStore(Context context) {
        dir = new File(context.getCacheDir(), "matting_cache");
    }

    public static synchronized MattingCacheStore get(Context context) {
        if (instance == null) {
            // The application context is stored, so the long-lived instance does not keep the
            // first caller's activity.
            instance = new MattingCacheStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps value under key for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        // When the folder can't be created, the value is dropped without any error reaching the
        // caller.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Multiplying by 1000L keeps the product in long. saveTime 3600 gives now + 3,600,000 ms.
        // A saveTime of 0 or less gives an entry that reads as expired once the clock has moved
        // past it.
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())))) {
            out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        String text;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the file
            // length is reached or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        int lineEnd = text.indexOf('\n');
        try {
            // A file with no newline, a stale time, or a time that does not parse is deleted and
            // read as absent. An expiry equal to the current millisecond still counts as valid.
            if (lineEnd < 0 || Long.parseLong(text.substring(0, lineEnd)) < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        return text.substring(lineEnd + 1);
    }

    /**
     * Null when nothing valid is stored or the value is not a JSON array.
     */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
