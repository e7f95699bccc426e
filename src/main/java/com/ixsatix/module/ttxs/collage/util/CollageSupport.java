/*
 * What the collage editor can take: whether this device runs it, and the media type of each picked
 * file in the form the Flutter editor reads ("path" and "type": image, gif or video).
 */
package com.ixsatix.module.ttxs.collage.util;

import android.os.Build;

import com.ixsatix.foundations.sdk.core.ImageSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollageSupport {

    private CollageSupport() {
    }

    /** The collage editor runs on the Flutter engine, which needs Android 5.0 (API 21) or later. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getMediaType(String path) {
        if (ImageSizeUtils.isVideo(path)) {
            return "video";
        }
        if (path != null && path.toLowerCase().endsWith(".gif")) {
            return "gif";
        }
        return "image";
    }

    /** One {"path", "type"} map per path, in the given order. */
    public static List<Map<String, String>> buildPathMaps(List<String> paths) {
        List<Map<String, String>> maps = new ArrayList<>();
        for (String path : paths) {
            Map<String, String> map = new HashMap<>(2);
            map.put("path", path);
            map.put("type", getMediaType(path));
            maps.add(map);
        }
        return maps;
    }
}
