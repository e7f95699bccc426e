/*
 * Maps a social-site id to the address of its icon. The table is filled once, in a static block
 * when the class loads, and read through a single lookup method. The incoming id is lower-cased
 * before the lookup, so "WeChat" finds the "wechat" entry.
 */
package com.ixsatix.painter.editor.util;

import java.util.HashMap;

/**
 * 社交网站图标ID映射
 */
public class SocialIconMap {

    /**
     * Only the static initializer below writes to this private map, so after class loading it
     * holds a fixed set of nineteen entries.
     */
    private static final HashMap<String, String> ICON_URLS = new HashMap<>();

    static {
        // Every key is stored in lower case, because getIconUrl lower-cases the id before reading
        // the map; a key added with capitals would never be found.
        ICON_URLS.put("wechat", "https://st0.cdn.example/csc/208/materials/142136/20200314-170057-66fa.svg");
        ICON_URLS.put("qq", "https://st0.cdn.example/csc/208/materials/142136/20200314-170002-e655.svg");
        ICON_URLS.put("weidian", "https://st0.cdn.example/csc/208/materials/142136/20200314-170131-08d4.svg");
        ICON_URLS.put("weibo", "https://st0.cdn.example/csc/208/materials/142136/20200314-170118-87a3.svg");
        ICON_URLS.put("taobao", "https://st0.cdn.example/csc/208/materials/142136/20200314-170016-0871.svg");
        ICON_URLS.put("mobile", "https://st0.cdn.example/csc/208/materials/142136/20200314-165936-4a8a.svg");
        ICON_URLS.put("email", "https://st0.cdn.example/csc/208/materials/142136/20200314-165921-6eb8.svg");
        ICON_URLS.put("line", "https://st0.cdn.example/csc/212/materials/40027/20200316-104225-3f7f.svg");
        ICON_URLS.put("instagram", "https://st0.cdn.example/csc/208/materials/142136/20200314-165851-2a65.svg");
        ICON_URLS.put("facebook", "https://st0.cdn.example/csc/212/materials/40027/20200316-104703-0e66.svg");
        ICON_URLS.put("youtube", "https://st1.cdn.example/assets/223/configs/system/20200814-173638-3b68.svg");
        ICON_URLS.put("yelp", "https://st1.cdn.example/assets/223/configs/system/20200814-173959-a7f6.svg");
        ICON_URLS.put("whatsapp", "https://st1.cdn.example/assets/223/configs/system/20200814-180349-2422.svg");
        ICON_URLS.put("twitter", "https://st1.cdn.example/assets/223/configs/system/20200814-180416-1326.svg");
        ICON_URLS.put("tiktok", "https://st1.cdn.example/assets/223/configs/system/20200814-180451-236c.svg");
        ICON_URLS.put("snapchat", "https://st1.cdn.example/assets/223/configs/system/20200814-180549-198c.svg");
        ICON_URLS.put("official_website", "https://st1.cdn.example/assets/223/configs/system/20200814-180518-ecf6.svg");
        ICON_URLS.put("linkedin", "https://st1.cdn.example/assets/223/configs/system/20200814-180617-55e9.svg");
        ICON_URLS.put("amazon", "https://st1.cdn.example/assets/223/configs/system/20200814-180634-2e39.svg");
    }

    /**
     * 根据社交网站ID获得资源图标
     */
    public static String getIconUrl(String id) {
        // A null id returns null here instead of failing on toLowerCase.
        if (null == id) {
            return null;
        }
        // String.toLowerCase() uses the default locale. An id with no matching key, such as
        // "pinterest", yields null, so callers must handle a missing icon.
        return ICON_URLS.get(id.toLowerCase());
    }

}
